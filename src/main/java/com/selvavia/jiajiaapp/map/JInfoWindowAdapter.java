/*
 * Supplies one custom info window for every marker: the layout is inflated once in the constructor
 * and getInfoWindow hands back that same view whatever marker is tapped. Callers fill it first
 * with update, passing numbers or a HisposEntity.Position whose strings are parsed and clamped.
 * Because the view is shared, it shows the last update, not data from the marker passed in.
 */
package com.selvavia.jiajiaapp.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiasdk.server.jiajia.entity.HisposEntity;

public class JInfoWindowAdapter implements AMap.InfoWindowAdapter {
    private View infoView;
    private ImageView ivPtype;
    private TextView tvPtype;
    private TextView tvDate;
    private ImageView ivBattery;
    private TextView tvBattery;

    public JInfoWindowAdapter(Context context) {
        infoView = LayoutInflater.from(context).inflate(R.layout.layout_info_window, null);
        ivPtype = infoView.findViewById(R.id.iv_ptype);
        tvPtype = infoView.findViewById(R.id.tv_ptype);
        tvDate = infoView.findViewById(R.id.tv_date);
        ivBattery = infoView.findViewById(R.id.iv_battery);
        tvBattery = infoView.findViewById(R.id.tv_battery);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return infoView;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // AMap asks for contents only when getInfoWindow returns null, which it never does here.
        return null;
    }

    public void update(int ptype, String date, int battery) {
        // The drawable level picks the type icon: 0 station, 1 GPS, 2 Wi-Fi, matching the text
        // branches below; any other value leaves the previous text in place.
        ivPtype.getDrawable().setLevel(ptype);
        if (ptype == 0) {
            tvPtype.setText(R.string.string_loc_station);
        } else if (ptype == 1) {
            tvPtype.setText(R.string.string_loc_gps);
        } else if (ptype == 2) {
            tvPtype.setText(R.string.string_loc_wifi);
        }

        tvDate.setText(date);

        // The battery percentage doubles as the drawable level, so 0 to 100 picks the icon.
        ivBattery.getDrawable().setLevel(battery);
        tvBattery.setText(battery + "%");
    }

    public void update(HisposEntity.Position position) {
        String strPtype = position.getPtype();
        String strDate = position.getTime();
        String strBattery = position.getBattery();

        // Both stay 0 when parsing fails, including a null string, so bad data shows as station
        // type and 0% battery.
        int ptype = 0;
        int battery = 0;

        try {
            ptype = Integer.parseInt(strPtype);
        } catch (NumberFormatException e) {
        }

        try {
            battery = Integer.parseInt(strBattery);
        } catch (NumberFormatException e) {
        }

        // Only the upper ends are clamped: "5" becomes 2 and "150" becomes 100, while values below
        // 0 pass through.
        if (ptype > 2) {
            ptype = 2;
        }

        if (battery > 100) {
            battery = 100;
        }

        update(ptype, strDate, battery);
    }
}
