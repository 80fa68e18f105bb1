/*
 * Feeds a list view one row per demo camera, showing the camera's name. A row tap passes the
 * camera and its position to the adapter's Context when that Context implements ClickListener, so
 * the hosting activity receives the tap; otherwise taps do nothing. The list is replaced as a
 * whole through setCameraList, which refreshes the view.
 */
package com.velvimex.demo.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvimex.R;
import com.velvimex.demo.control.DemoCameraCtrl.DemoCamera;

import java.util.LinkedList;

/**
 * Rows of demo cameras (their names). A row tap goes to the Context when it is a ClickListener.
 */
public class DemoCameraAdapter extends BaseAdapter {

    /**
     * Told of a tapped camera row.
     */
    public interface ClickListener {
        void onClickListener(DemoCamera demoCamera, int pos);
    }

    private final Context mContext;
    private final LayoutInflater mInflater;
    private LinkedList<DemoCamera> mCameraList = new LinkedList<DemoCamera>();

    public DemoCameraAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /** Shows the given list (null shows none). */
    public void setCameraList(LinkedList<DemoCamera> cameraList) {
        // The given list is held as is, not copied; null becomes an empty list, so getCount and
        // getItem never see null.
        mCameraList = cameraList != null ? cameraList : new LinkedList<DemoCamera>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCameraList.size();
    }

    @Override
    public DemoCamera getItem(int position) {
        return mCameraList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id only stays tied to a camera while the list is
        // unchanged.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_demo_camera_item, parent, false);
        }
        final DemoCamera camera = getItem(position);
        TextView nameTv = (TextView) convertView.findViewById(R.id.demo_camera_name_tv);
        nameTv.setText(camera.getName());
        // A new listener is set on each bind because a recycled row would otherwise report the
        // camera it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mContext instanceof ClickListener) {
                    ((ClickListener) mContext).onClickListener(camera, position);
                }
            }
        });
        return convertView;
    }
}
