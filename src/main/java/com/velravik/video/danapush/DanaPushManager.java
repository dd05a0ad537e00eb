/*
 * Turns a list of device ids into alert-topic push subscription records and hands them to
 * DanaPush. DanaPush keeps them in its stored subscription list and gets one subscribe or cancel
 * command for the whole batch. The manager is a lazily created singleton that holds no state of
 * its own, so the two methods can be called in any order.
 */
package com.velravik.video.danapush;

import com.velravik.video.jni.DanaPush;
import com.velravik.video.sdk.platform.entity.Session;

import java.util.ArrayList;
import java.util.List;

public class DanaPushManager
{
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile DanaPushManager instance = null;

    private DanaPushManager()
    {
    }

    public static DanaPushManager getInstance()
    {
        if (null == instance)
        {
            synchronized (DanaPushManager.class)
            {
                if (null == instance)
                {
                    instance = new DanaPushManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each did becomes a SubInfo whose cid is the current session's user id, or an empty cid when
     * no session exists. Each record is added to the stored list inside the loop, and the batch
     * command is issued once after it; an empty list still sends an empty command.
     */
    public void addSubscribePush(List<String> didList)
    {
        ArrayList<DanaPush.SubInfo> subInfoList = new ArrayList<>();
        for(String did : didList) {
            DanaPush.SubInfo subInfo = new DanaPush.SubInfo();
            subInfo.hasCid = true;
            subInfo.hasMsgType = true;
            subInfo.hasPid = true;
            subInfo.pid = did;
            if(Session.getSession() == null)
            {
                subInfo.cid = "";
            }
            else
            {
                subInfo.cid =Session.getSession().getUserId();
            }
            subInfo.msgType = 0;
            subInfo.topic = "alert";
            subInfo.subAction = DanaPush.SubInfo.ACTION_SUB;
            subInfoList.add(subInfo);
            DanaPush.addPushSubInfo(subInfo);
        }
        DanaPush.cmdSubscribePush(subInfoList);
    }

    /**
     * Mirrors addSubscribePush but uses ACTION_CANCEL_SUB and removes entries from the stored
     * list, matching by pid only.
     */
    public void cancelSubscribePush(List<String> didList)
    {
        ArrayList<DanaPush.SubInfo> subInfoList = new ArrayList<>();
        for(String did : didList) {
            DanaPush.SubInfo subInfo = new DanaPush.SubInfo();
            subInfo.hasCid = true;
            subInfo.hasMsgType = true;
            subInfo.hasPid = true;
            subInfo.pid = did;
            if(Session.getSession() == null)
            {
                subInfo.cid = "";
            }
            else
            {
                subInfo.cid =Session.getSession().getUserId();
            }
            subInfo.msgType = 0;
            subInfo.topic = "alert";
            subInfo.subAction = DanaPush.SubInfo.ACTION_CANCEL_SUB;
            subInfoList.add(subInfo);
            DanaPush.removePushSubInfo(subInfo);
        }
        DanaPush.cmdSubscribePush(subInfoList);
    }

}
