package com.brasavo.waimai_send;

public class BaseActivity {}
