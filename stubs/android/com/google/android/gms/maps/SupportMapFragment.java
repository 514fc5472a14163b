// Stand-in for Google Maps (play-services-maps), which can't be had here: a fragment showing a map on a plain view.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one GoogleMap, drawn on a plain view that fills its parent. A tap on that view (a touch
 * released where it went down, or a click with no touch, taken at the centre) reaches the map's
 * click listener.
 */
public class SupportMapFragment extends Fragment {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private GoogleMap map;
    private float tapX, tapY;
    private boolean touched;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mapView = new View(inflater.getContext());
        mapView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return mapView;
    }

    /** The view given here is getView(), which may wrap the one made above; taps are read on it. */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final int touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    tapX = event.getX();
                    tapY = event.getY();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.hypot(event.getX() - tapX, event.getY() - tapY) <= touchSlop) {
                    tapX = event.getX();
                    tapY = event.getY();
                    touched = true;
                    v.performClick();
                }
                return true;
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float x = touched ? tapX : v.getWidth() / 2f;
                float y = touched ? tapY : v.getHeight() / 2f;
                touched = false;
                if (map != null) {
                    map.onTap(x, y);
                }
            }
        });
        if (map != null) {
            map.attachView(view);
        }
        for (OnMapReadyCallback callback : waiting) {
            deliver(callback);
        }
        waiting.clear();
    }

    /** Hands the map over on the main looper, after the caller has returned. */
    public void getMapAsync(OnMapReadyCallback callback) {
        deliver(callback);
    }

    private void deliver(final OnMapReadyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                View mapView = getView();
                if (mapView == null) {
                    waiting.add(callback);
                    return;
                }
                if (map == null) {
                    map = new GoogleMap(mapView);
                }
                callback.onMapReady(map);
            }
        });
    }
}
