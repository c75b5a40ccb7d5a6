package stubs.server;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Points a run of the app at a stub TradeServer through the app's own server setting: the APP_ENV
 * override that ConnectManager reads (SharedPreferences "APP_ENV" names the environment, and the file
 * APP_ENV_&lt;env&gt; in the external files folder lists "TRADE:ip:port:0;QUOTE:ip:port:1;ASSET:ip:port:-1"), and the
 * widgets' quote address (WidgetSettings.quoteUrlFormat) at the server's HTTP quotes.
 * Call it before MainActivity is created (BaseMyApp.initialize reads it).
 */
public final class ServerSetting {

	/** The environment name; LogonWork sends it as o_info envf ("F" is also its default). */
	public static final String ENV = "F";

	private ServerSetting() {
	}

	public static void pointAppAt(Context context, TradeServer server) throws IOException {
		write(context, server.appEnv());
		com.galsaro.securities.WidgetSettings.quoteUrlFormat = server.userData.quoteUrlFormat();
	}

	/** Writes the override text as is (e.g. a server list naming a port nothing listens on). */
	public static void write(Context context, String servers) throws IOException {
		File dir = context.getExternalFilesDir(null);
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, "APP_ENV_" + ENV))) {
			out.write(servers.getBytes(StandardCharsets.UTF_8));
		}
		context.getSharedPreferences("APP_ENV", Context.MODE_PRIVATE).edit().putString("APP_ENV", ENV).commit();
	}
}
