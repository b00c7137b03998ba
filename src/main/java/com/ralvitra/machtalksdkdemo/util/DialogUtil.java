/*
 * Builds the demo's dialog types from an integer flag and tracks at most one dialog in a static
 * field. createDialog always dismisses and clears the tracked dialog before building a new one.
 * Only getpProcessDialog stores its result back into that field, so the next createDialog call can
 * dismiss it.
 */
package com.ralvitra.machtalksdkdemo.util;

import android.content.Context;

/**
 * 
 * DialogUtil, Dialog管理类。
 * 
 * 处理Dialog的创建。
 * 
 */
public class DialogUtil {
    /**
     * 创建进度Diaog
     */
    public static final int PROCESS_DIALOG = 0;
    /**
     * 创建对话框
     */
    public static final int NORMAL_DIALOG = 1;
    /**
     * 创建提示Dialog
     */
    public static final int TIP_DIALOG = 2;
    /**
     * 创建列表Dialog
     */
    public static final int LISTVIEWDIALOG = 3;
    /**
     * 创建数字Dialog
     */
    public static final int NUMBER_DIALOG = 4;
    /**
     * 创建枚举值Dialog
     */
    public static final int ENUM_LIST_DIALOG = 5;
    /**
     * 创建对话框
     */
    public static final int NORMAL_EDIT = 6;
    /**
     * Tracked dialog: getpProcessDialog sets it and createDialog clears it.
     */
    static CloudDialog dialog;

    /**
     * 获取进度Dialog
     * 
     * @param ctx
     *            上下文环境
     * @return
     */
    public static CloudDialog getpProcessDialog(Context ctx) {
        // Stores the new process dialog so that the next createDialog call dismisses it first.
        DialogUtil.dialog = createDialog(ctx, PROCESS_DIALOG);
        return dialog;
    }

    /**
     * @category 创建dialog
     * @param context
     *            上下文环境
     * @param flg
     *            标识
     * @return
     */

    public synchronized static CloudDialog createDialog(Context context, int flg) {
        // Local variable shadowing the static field; the static one is reached as
        // DialogUtil.dialog.
        CloudDialog dialog = null;
        if (DialogUtil.dialog != null) {
            DialogUtil.dialog.dismiss();
            DialogUtil.dialog = null;
        }
        switch (flg) {
            case NORMAL_DIALOG: {
                dialog = new CloudDialog.NormalDialog(context);
                break;
            }
            case TIP_DIALOG: {
                dialog = new CloudDialog.TipDialog(context);
                break;
            }
            case PROCESS_DIALOG: {
                dialog = new CloudDialog.ProcessDialog(context);
                break;
            }
            case LISTVIEWDIALOG: {
                dialog = new CloudDialog.ListviewDialog(context);
                break;
            }
            case NUMBER_DIALOG: {
                dialog = new CloudDialog.NumberDialog(context);
                break;
            }
            case ENUM_LIST_DIALOG: {
                dialog = new CloudDialog.EnumListDialog(context);
                break;
            }
            case NORMAL_EDIT: {
                // Reuses NormalDialog with the extra true argument.
                dialog = new CloudDialog.NormalDialog(context, true);
                break;
            }
            // Any flag outside 0 to 6 returns null, after the tracked dialog has already been
            // dismissed.
            default:
                break;
        }
        return dialog;
    }
}
