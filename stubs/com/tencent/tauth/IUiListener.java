// Stand-in for the Tencent QQ open SDK: result of a QQ operation.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);
	void onError(UiError e);
	void onCancel();
}
