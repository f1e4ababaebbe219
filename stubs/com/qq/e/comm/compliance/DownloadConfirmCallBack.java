// Stand-in for the GDT (Tencent) ad SDK (not served by any registry here): answer to a download confirmation.
package com.qq.e.comm.compliance;

public interface DownloadConfirmCallBack {
    void onConfirm();

    void onCancel();
}
