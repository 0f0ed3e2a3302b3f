// Stands in for the Umeng app-exchange data source; there is no exchange server, so it has no apps.
package com.umeng.newxp.controller;

public class ExchangeDataService {
}
