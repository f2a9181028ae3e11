/*
 * Holds a player's current state and decides, from that state alone, whether an action is allowed,
 * logging each decision. It makes no transitions itself; callers set the next state through
 * setState.
 */
package com.aliyun.vodplayer.player;

import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.aliyun.vodplayer.utils.VcPlayerLog;

public class PlayerStateMachine {
    private static final String TAG = PlayerStateMachine.class.getSimpleName();
    /**
     * A new machine starts in Idle, where only Prepare, Stop, Release and NoLimit pass.
     */
    private IAliyunVodPlayer.PlayerState state = IAliyunVodPlayer.PlayerState.Idle;

    /**
     * Prepare passes from Idle, Stopped or ChangeQuality. Start needs Prepared or Paused. Seek and
     * ChangeQuality need Started or Paused, and Pause needs Started. Stop and Release pass in
     * every state, and NoLimit passes in any state but Error. Example: in Started, Start gives
     * false, so a second start() call does nothing.
     */
    public boolean canPerform(Action action) {
        boolean can = false;
        if (action == Action.Prepare) {
            can = this.state == IAliyunVodPlayer.PlayerState.Idle || this.state == IAliyunVodPlayer.PlayerState.Stopped || this.state == IAliyunVodPlayer.PlayerState.ChangeQuality;
        } else if (action == Action.Start) {
            can = this.state == IAliyunVodPlayer.PlayerState.Prepared || this.state == IAliyunVodPlayer.PlayerState.Paused;
        } else if (action == Action.Seek) {
            can = this.state == IAliyunVodPlayer.PlayerState.Started || this.state == IAliyunVodPlayer.PlayerState.Paused;
        } else if (action == Action.ChangeQuality) {
            can = this.state == IAliyunVodPlayer.PlayerState.Started || this.state == IAliyunVodPlayer.PlayerState.Paused;
        } else if (action == Action.Pause) {
            can = this.state == IAliyunVodPlayer.PlayerState.Started;
        } else if (action == Action.Stop || action == Action.Release) {
            can = true;
        } else if (action == Action.NoLimit) {
            can = this.state != IAliyunVodPlayer.PlayerState.Error;
        }
        if (!can) {
            VcPlayerLog.w(TAG, "\u64ad\u653e\u5668\u65e0\u6cd5\u5728" + this.state + "\u72b6\u6001\u4e0b\u8fdb\u884c" + action + "\u7684\u64cd\u4f5c");
        } else {
            VcPlayerLog.d(TAG, "\u64ad\u653e\u5668\u8fdb\u884c" + action);
        }
        return can;
    }

    /**
     * Package-private, so only classes in this package can move the state.
     */
    void setState(IAliyunVodPlayer.PlayerState st) {
        this.state = st;
    }

    public IAliyunVodPlayer.PlayerState getState() {
        return this.state;
    }

    enum Action {
        Prepare,
        Start,
        Pause,
        Release,
        Stop,
        Seek,
        ChangeQuality,
        NoLimit
    }
}
