package com.solsabex.framework.app.fragment;

/**
 * 网页页面基类 <br>
 * The page type that web events (servcie.web) are dispatched with.
 */
public class BaseWebFragment<T extends BaseUIFragmentHelper> extends BaseUIFragment<T> {
}
