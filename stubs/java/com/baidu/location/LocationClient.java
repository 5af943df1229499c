// Stand-in for the Baidu location SDK's client (com.baidu.location.LocationClient): takes the
// last known location from Android's LocationManager, turns it into an address with Geocoder (or
// plain "lat,lng" text) on a worker thread, and hands it to the listeners on the main thread,
// once per start and then every scan span while started.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable scan = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			locate();
			if (option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null) {
			this.option = option;
		}
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(scan);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(scan);
	}

	private void locate() {
		final Location loc = lastKnown();
		if (loc == null) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				final BDLocation result = new BDLocation(address(loc));
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!started) {
							return;
						}
						for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
							l.onReceiveLocation(result);
						}
					}
				});
			}
		}.start();
	}

	/** The newest last known fix, asking the providers in the option's order. */
	private Location lastKnown() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return null;
		}
		List<String> providers = new ArrayList<String>();
		if (option.openGps && option.priority == LocationClientOption.GpsFirst) {
			providers.add(LocationManager.GPS_PROVIDER);
		}
		providers.add(LocationManager.NETWORK_PROVIDER);
		if (option.openGps && option.priority != LocationClientOption.GpsFirst) {
			providers.add(LocationManager.GPS_PROVIDER);
		}
		providers.add(LocationManager.PASSIVE_PROVIDER);
		Location best = null;
		for (String p : providers) {
			try {
				Location l = lm.getLastKnownLocation(p);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			} catch (RuntimeException e) {
				// provider missing or permission refused
			}
		}
		return best;
	}

	private String address(Location loc) {
		try {
			if (Geocoder.isPresent()) {
				List<Address> list = new Geocoder(context, Locale.getDefault()).getFromLocation(
						loc.getLatitude(), loc.getLongitude(), 1);
				if (list != null && !list.isEmpty()) {
					Address a = list.get(0);
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
						if (a.getAddressLine(i) != null) {
							sb.append(a.getAddressLine(i));
						}
					}
					if (sb.length() > 0) {
						return sb.toString();
					}
				}
			}
		} catch (Exception e) {
			// no geocoder service: fall back to the coordinates
		}
		return String.format(Locale.US, "%.6f,%.6f", loc.getLatitude(), loc.getLongitude());
	}
}
