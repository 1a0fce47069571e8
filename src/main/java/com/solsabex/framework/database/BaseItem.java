package com.solsabex.framework.database;

import java.io.Serializable;

/**
 * 数据表中一行的基类 <br>
 */
public class BaseItem implements Serializable {
}
