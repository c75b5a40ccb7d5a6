/*
 * Application subclass that wires the app together: createManagers registers the managers under
 * BASE_MANAGERS names, and setupFeatures applies the wizard log switches and the image theme.
 * onComplete starts offline push registration when configured and installs a wizard error listener
 * that shows a dialog. Incoming notices are parsed off the main thread so acknowledgements can be
 * sent, and pushInfo decodes push text into an FBpmho0408 record.
 */
package com.mirerix.gphone.activity;

import android.os.AsyncTask;

import axis.common.util.axImageManager;

import com.galsaro.securities.RecognitionManager;
import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.KwLog;
import com.mirerix.common.MyAppEnv;
import com.mirerix.common.MyR;
import com.mirerix.common.account.AccountManager;
import com.mirerix.common.account.FBAccountManager;
import com.mirerix.common.commonlib.ComStrLib;
import com.mirerix.common.dialog.KwDialog;
import com.mirerix.common.gcm.BaseGcmParserContext;
import com.mirerix.common.gcm.GcmParserContextFB;
import com.mirerix.common.gcm.OfflinePushManager;
import com.mirerix.common.lua.LuaArray;
import com.mirerix.common.manager.IMyAppManager;
import com.mirerix.common.manager.ca.CAManager;
import com.mirerix.common.manager.code.CodeManager;
import com.mirerix.common.manager.config.ConfigManager;
import com.mirerix.common.manager.connect.FBConnectManager;
import com.mirerix.common.manager.menu.MenuManager;
import com.mirerix.common.manager.setup.SetupManager;
import com.mirerix.common.manager.view.FBViewManager;
import com.mirerix.common.portfolio.PortfolioManager;
import com.mirerix.common.struct.FBParseManager;
import com.mirerix.common.struct.FBpmho0408;
import com.mirerix.common.wizard.KwWizard;

import java.util.HashMap;

public class MyApp extends BaseMyApp {

	@Override
	public void setupFeatures() {
		getWizard().switchLog(MyAppEnv.TR_LOG, MyAppEnv.RTS_LOG);
		// The theme prefix is the Display/Theme system setting, with "Black" as the default, plus
		// an underscore, so the default gives "Black_".
		axImageManager.setImageTheme(getConfigManager().GetSystemConfigValue("Display", "Theme", "Black", false)+"_");
	}

	@Override
	public HashMap<String, IMyAppManager> createManagers() {
		// Keys are the BASE_MANAGERS constant names; CA reuses CAManager's shared instance, while
		// every other entry is newly constructed here.
		HashMap<String, IMyAppManager> managers = new HashMap<>();
		managers.put(BASE_MANAGERS.MENU.name(), new MenuManager());
		managers.put(BASE_MANAGERS.VIEW.name(), new FBViewManager());
		managers.put(BASE_MANAGERS.CODE.name(), new CodeManager());
		managers.put(BASE_MANAGERS.CONFIG.name(), new ConfigManager(getActivityField()));
		managers.put(BASE_MANAGERS.ACCOUNT.name(), new AccountManager(new FBAccountManager()));
		managers.put(BASE_MANAGERS.CONNECT.name(), new FBConnectManager());
		managers.put(BASE_MANAGERS.PORTFOLIO.name(), new PortfolioManager());
		managers.put(BASE_MANAGERS.SETUP.name(), new SetupManager());
		managers.put(BASE_MANAGERS.CA.name(), CAManager.getInstance());
		managers.put(BASE_MANAGERS.RECOG.name(), new RecognitionManager());
		managers.put(BASE_MANAGERS.PARSE.name(), new FBParseManager());
		managers.put(BASE_MANAGERS.NOTICEREPORT.name(), new GcmParserContextFB());
		managers.put(BASE_MANAGERS.OFFLINEPUSH.name(), new OfflinePushManager());

		return managers;
	}

	@Override
	public void onChangeConfig(ConfigManager configManager, final LuaArray array_ext) {
		super.onChangeConfig(configManager, array_ext);
	}

	@Override
	public void onComplete(){
		super.onComplete();
		KwLog.d("dev..", this, "@onComplete");

        // Registration runs only when the Offline/onoff system setting equals "true", ignoring
        // case; the default "false" skips it.
        if(BaseMyApp.getInstance().getConfigManager().GetSystemConfigValue("Offline", "onoff", "false", false).equalsIgnoreCase("true")) {
            BaseMyApp.getInstance().getOfflinePushManager().regToHTS();
        }

		getWizard().addErrorListener(new KwWizard.IErrorListener() {
			@Override
			public void onError(int errorNumber, String errorMsg) {
				// Only error number 1 with a non-blank message produces a dialog; both button
				// handlers are empty, so the dialog only informs.
				if (errorMsg != null && !errorMsg.trim().equals("") && errorNumber == 1) {
					KwDialog dialog = new KwDialog(KwDialog.TYPE.SINGLETON);
					dialog.createDialog(errorMsg, BaseMyApp.getInstance().getCurrentActivity().getString(MyR.getMyR().getString().app_name),
							"確認",
							null, new KwDialog.OnClick() {
								@Override
								public void onPositive() {

								}

								@Override
								public void onNegative() {

								}
							});
				}
			}
		});
	}

	@Override
	public void onNotice(final String notice) {
		KwLog.d("dev..", this, "@onNotice notice:" + notice);
		// The lookup and acknowledgement run on an AsyncTask background thread, not on the
		// caller's thread; the returned empty string is not used.
		new AsyncTask<Void, Void, String>() {
			@Override
			public String doInBackground(Void... params) {
				BaseGcmParserContext localParser = BaseMyApp.getInstance().getGcmParserContext();
				if (localParser == null) {
					KwLog.e("dev..", this, "getEntrance is null");
					return "";
				}

				// The getters are read only after pimorack_findACK has been given the notice, and
				// an acknowledgement goes out only when both values are non-empty.
				localParser.pimorack_findACK(notice);
				String mstType = localParser.getMstType();
				String msgId = localParser.getMsgId();
				if(!mstType.equals("") && !msgId.equals("")) {
					KwLog.d("dev..", this, "msttype:" + mstType + " ;msgid:" + msgId);
					BaseMyApp.getInstance().getOfflinePushManager().sendAck(mstType, msgId);
				}
				return "";
			}
		}.execute((Void) null, (Void) null, (Void) null);
	}

	@Override
	public void pushInfo(String pushinfo) {
		FBpmho0408 pmho0408 = new FBpmho0408();
		// The push text is encoded as Big5 bytes before parsing, and null is passed as the parse
		// target.
		pmho0408.parse(ComStrLib.strToBytes(pushinfo, "Big5"), null);
	}

}
