package cn.selvano.hz;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.selvano.hz.model.PushBindInfo;
import cn.selvano.hz.model.UserSession;

import com.baidu.frontia.FrontiaApplication;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class SelvaNoApplication extends FrontiaApplication {

	public LocationClient mLocationClient;

	@Override
	public void onCreate() {
		super.onCreate();

		mLocationClient = new LocationClient(this);

		LocationClientOption options = new LocationClientOption();
		options.setCoorType("bd09ll");
		options.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		options.setOpenGps(true);
		options.setProdName("cn_selvano_hz_SelvaNo");
		mLocationClient.setLocOption(options);
	}

	public boolean isLogin() {
		SharedPreferences sp = getSharedPreferences("SelvaNo", MODE_PRIVATE);
		return sp.contains(Constants.KEY_LOGIN_USERNAME)
				&& !TextUtils.isEmpty(sp
						.getString(Constants.KEY_LOGIN_USERNAME, null));
	}

	public UserSession getUserSession() {
		return new UserSession(getSharedPreferences(Constants.SP_APP_NAME,
				Context.MODE_PRIVATE));
	}

	public PushBindInfo getPushBindInfo() {
		return new PushBindInfo(getSharedPreferences(Constants.SP_APP_NAME,
				Context.MODE_PRIVATE));
	}
}
