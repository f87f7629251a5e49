package com.DorviRa.Cabal.WebRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.net.Uri;

import com.DorviRa.Cabal.Data.CharacterInfoManager;
import com.DorviRa.Cabal.Host;
import com.DorviRa.Cabal.WebResult.DataVersonResult;
import com.DorviRa.Cabal.WebResult.DetailItemInfoResult;
import com.DorviRa.Cabal.WebResult.NoticeContentsResult;
import com.DorviRa.Cabal.WebResult.WebResultBase;

import java.io.StringReader;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import standin.StandInServer;

// The requests' parsers and addresses, fed with replies laid out over several lines
@RunWith(RobolectricTestRunner.class)
public class RepliesTest {
	static Context App() {
		return RuntimeEnvironment.getApplication();
	}

	// A reply positioned on its root, as Execute hands it to GetResult
	static XmlPullParser Reply(String body) throws Exception {
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(new StringReader("<cabalapp error_code=\"0\" error_msg=\"\">\n" + body + "\n</cabalapp>"));
		parser.next();
		return parser;
	}

	@Test
	public void repliesWithLineBreaksKeepTheirValues() throws Exception {
		DataVersonResult versions = (DataVersonResult) new NewestDataVersonRequest(App()).GetResult(Reply(
				"<data name=\"const_msg\" version=\"1\"/>\n<data name=\"agentshop\" version=\"1\"/>\n<data name=\"item_name\" version=\"1\"/>\n"
				+ "<data name=\"force_name\" version=\"1\"/>\n<data name=\"message\" version=\"1\"/>\n<data name=\"epic_name\" version=\"1\"/>\n"
				+ "<data name=\"desc\" version=\"1\"/>\n<data name=\"skill_name\" version=\"1\"/>\n<data_url>http://host/data</data_url>"));
		assertEquals("http://host/data", versions.GetUrl());

		WebResultBase character = new CharDefaultInfoRequest(App()).GetResult(Reply(
				"<character server_index=\"1\" character_index=\"1\" level=\"170\" class=\"2\" nation=\"1\" alz=\"5\">Valkyr</character>"));
		assertFalse(character.GetErrorMsg(), character.HasError());
		assertEquals("Valkyr", CharacterInfoManager.GetInstance().name);

		NoticeContentsResult notice = (NoticeContentsResult) new NoticeContentsRequest(App(), 3).GetResult(Reply(
				"<notify index=\"3\" category=\"1\" datetime=\"2026-12-01\" title=\"Maintenance\">Servers are down at noon.</notify>"));
		assertEquals("Servers are down at noon.", notice.GetNotice().t5);

		WebResultBase item = new ItemDetailInfoRequest(App(), "key").GetResult(Reply(
				"<item index=\"10\" sub_index=\"0\" enchant=\"0\" epic_name_id=\"0\" count=\"1\" epic_color=\"ffffffff\" color=\"ffffffff\" item_key=\"key\" force_code=\"-1\"/>\n"
				+ "<effecter>\n<cool_time time=\"3000\"/>\n<life_time time=\"60000\"/>\n</effecter>"));
		assertFalse(item.GetErrorMsg(), item.HasError());
		assertEquals(60000, (int) ((DetailItemInfoResult) item).detailItemInfo.effecterInfo.second);
	}

	@Test
	public void authRelayEncodesItsValues() {
		Uri address = Uri.parse("http://host" + new AuthRelayRequest(App(), "a+b/c==", "s&t=u", Locale.US, 1).GetAddress());
		assertEquals("a+b/c==", address.getQueryParameter("auth_data"));
		assertEquals("s&t=u", address.getQueryParameter("signature"));
	}

	@Test
	public void failedDownloadKeepsTheOldVersion() throws Exception {
		StandInServer server = Host.Server();
		server.dataFiles.remove("const_msg");
		new NewestDataVersonRequest(App());	// a request makes the app's HTTP client that DataDownLoad uses
		for (String url : new String[] { "http://app.region-a.example/data", "http://unknown.region.example/data" }) {
			DataVersonResult versions = new DataVersonResult();
			versions.SetUrl(url);
			versions.SetConstMsgVer(1);
			assertFalse(url, new DataDownLoad(App(), versions).Execute());
			assertEquals(url, -1, App().getSharedPreferences("Verson", 0).getInt("ConstMsgVer", -1));
		}
	}
}
