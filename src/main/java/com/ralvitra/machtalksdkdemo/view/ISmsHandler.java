/*
 * Callback contract for code that is handed the text of an SMS message.
 */
package com.ralvitra.machtalksdkdemo.view;

public interface ISmsHandler {
	 public void onSmsReceive(String content);
}
