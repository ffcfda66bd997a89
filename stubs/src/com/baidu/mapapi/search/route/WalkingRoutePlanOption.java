// Stand-in for the Baidu search SDK (route planning answered from the inputs): a walking route
// request.
package com.baidu.mapapi.search.route;

public class WalkingRoutePlanOption {

    public PlanNode mFrom;
    public PlanNode mTo;

    public WalkingRoutePlanOption from(PlanNode from) {
        mFrom = from;
        return this;
    }

    public WalkingRoutePlanOption to(PlanNode to) {
        mTo = to;
        return this;
    }
}
