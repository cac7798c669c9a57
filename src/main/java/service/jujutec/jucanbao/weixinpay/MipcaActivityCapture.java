package service.jujutec.jucanbao.weixinpay;

import service.jujutec.jucanbao.activity.CaptureActivity;

/**
 * The WeChat-pay entry to the same camera scanner: RESULT_OK with the scanned text in "result".
 */
public class MipcaActivityCapture extends CaptureActivity {
}
