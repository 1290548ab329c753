/*
 * Marker interface with no methods, extended by each presenter contract shown here.
 */
package com.library.xlmobi.mvp.contract.base;

public interface BasePresenter {
}
