package com.norlatra.android.apps.villepropre.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the report screens meet on a phone: location allowed and switched on (with or without a fix),
 * mock locations off, and a camera app that writes its photo where it was asked to and answers OK.
 */
final class ReportDevice {

    private ReportDevice() {
    }

    /** Location allowed and on; the network provider knows this position, or none when null. */
    static void locatedAt(Double latitude, Double longitude) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        Settings.Secure.putString(app.getContentResolver(), "mock_location", "0");
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        if (latitude != null) {
            Location location = new Location(LocationManager.NETWORK_PROVIDER);
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setTime(System.currentTimeMillis());
            shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        }
    }

    /**
     * The camera app the screen started for a result writes a photo to the file named by its
     * EXTRA_OUTPUT (/sdcard being the external storage) and answers OK.
     */
    static void takePhoto(Activity screen) throws Exception {
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        writePhoto(request);
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, null);
    }

    /** The camera app writes its photo to the file named by the request's EXTRA_OUTPUT. */
    static void writePhoto(Intent request) throws Exception {
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(output.getPath().replaceFirst("^/sdcard/",
                Environment.getExternalStorageDirectory().getPath() + "/"));
        BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        Graphics paint = image.getGraphics();
        paint.setColor(Color.GREEN);
        paint.fillRect(0, 0, 640, 480);
        photo.getParentFile().mkdirs();
        ImageIO.write(image, "jpg", photo);
    }
}
