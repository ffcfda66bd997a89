/*
 * Declares a single initData callback that takes an untyped Object, which each implementer must
 * cast itself.
 */
package com.brasavo.waimai_send.domin;

public interface BaseInitData {
    void initData(Object object);

}
