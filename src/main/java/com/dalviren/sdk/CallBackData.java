/*
 * Holds the outcome reported by an SDK call; stateType starts as Fail, so an instance built
 * without a state reports failure until it is set.
 */
package com.dalviren.sdk;

import com.dalviren.sdk.api.AndroidSDKBase;

public class CallBackData {
    public AndroidSDKBase.StateType stateType=AndroidSDKBase.StateType.Fail;
    public String error;
    public String errcode;
    public String uid;
    public String token;
    public Long time;
    public String accountId;

    public CallBackData(){}
    public CallBackData(AndroidSDKBase.StateType st){
        stateType = st;
    }
    public CallBackData(AndroidSDKBase.StateType st,String error){
        this.stateType = st;
        this.error = error;
    }
}
