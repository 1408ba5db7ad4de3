package kr.co.daldetor.commander2.wear.data;

/**
 * A voice request from the watch, handed to SettingPresenter.testWearLogin.
 */
public class WearVoiceReqData {
}
