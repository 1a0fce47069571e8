/*
 * Common contract of the app's services: releaseAll frees what each one holds.
 */
package com.solsabex.framework.servcie;

/**
 * 服务基类 <br>
 * Every service is kept by BaseApp under its name and released when the app ends.
 */
public interface BaseService {

    public void releaseAll();

}
