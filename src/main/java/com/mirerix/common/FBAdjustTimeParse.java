/*
 * Builds the server-time request and reads its reply. mid() packs a request struct with the Ibno
 * field set to "FB". parse() unpacks the reply struct and stores its date and time strings under
 * "ServerDate" and "ServerTime" on the sender, the keys that AdjustTime reads back.
 */
package com.mirerix.common;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.manager.connect.ConnectKey;
import com.mirerix.common.manager.connect.heartbeat.HeartBeat;
import com.mirerix.common.struct.IParse;
import com.mirerix.common.struct.StructManager;
import com.mirerix.common.wizard.BaseSender;

public class FBAdjustTimeParse implements IParse {

    @Override
    public int getSessionID() {
        // Uses the session of the trade connection.
        return BaseMyApp.getInstance().getConnectManager().getAttributes(ConnectKey.TRADE).getSession();
    }

    @Override
    public int getStat() {
        return 4;
    }

    @Override
    public void clear() {

    }

    @Override
    public String getTrCode() {
        return "pibohtbt";
    }

    @Override
    public byte[] mid() {
        StructManager mid = new StructManager(HeartBeat.mid.class);
        mid.setValue(HeartBeat.mid.Ibno.ordinal(),"FB");
        return mid.toNBytes();
    }

    @Override
    public byte[] parse(byte[] data, BaseSender sndLink) {
        StructManager mod = new StructManager(HeartBeat.mod.class);
        mod.parse(data);
        String date = mod.getValue(HeartBeat.mod.date.ordinal());
        String time = mod.getValue(HeartBeat.mod.time.ordinal());
        // With no sender, the reply is decoded and then dropped.
        if(sndLink != null){
            sndLink.putData("ServerTime",time);
            sndLink.putData("ServerDate",date);
        }
        // Results leave only through the sender, never through the return value.
        return null;
    }
}
