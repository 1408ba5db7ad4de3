package kr.co.daldetor.commander2.FCM.data;

import util.common.ComReqData;

/**
 * Reply of send_fcm, which the app only logs: the common reply fields of ComReqData.
 */
public class FcmResultData extends ComReqData {
}
