/*
 * Serializable type with no fields, so its instances carry no data.
 */
package com.torvomex.itravel.entity;

import java.io.Serializable;

/**
 * 积分明细 entry (GetChgMoneyList).
 */
public class Integral implements Serializable {

	private static final long serialVersionUID = 1L;
}
