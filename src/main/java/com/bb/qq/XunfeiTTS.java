/*
 * Holds one shared iFlytek speech synthesizer plus its voice tables as static state. init creates
 * the synthesizer and applies three parameters: the speed saved in the app config, the Volume
 * field and the cloud engine. commentSpeaker re-runs init on every call and then picks the voice
 * name, either at random or from the index stored in config. setSpeed and setSpeaker write to the
 * config and persist it, so the next init picks them up. The listener acts only when speaking
 * progress reaches 100.
 */
package com.bb.qq;

import android.app.Activity;
import android.os.Bundle;

import com.bb.model.Var;
import com.df.global.Sys;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;

import java.util.Random;

public class XunfeiTTS {
	// 语音合成对象
	public static SpeechSynthesizer mTTS =null;
    /**
     * Passed to the synthesizer as text, so 60 becomes "60".
     */
    public static int Volume = 60;//音量
    public static String Speakername = "";
    // 发音人
    public static String Speaker[] = { 
    	"",
    	"",
    	"",
    	"",
    	"",
    	"",
    	"",
    	"",
    	"",
    	"",
    	"",
    	"",
    	"",
    	"",
    	""
    	};
    
    public static String Speakertext[] = { 
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		""

	};
    
    // 合成监听器。
    public static SynthesizerListener mSynListener = new SynthesizerListener() {
        // 开始播放
        @Override public void onSpeakBegin() {

        }
        // 暂停播放
        @Override public void onSpeakPaused() { }
        // 恢复播放
        @Override public void onSpeakResumed() { }
        // 会话事件
        @Override public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) { }
        
		@Override
		public void onBufferProgress(int arg0, int arg1, int arg2,
				String arg3) {
			
		}
        @Override
        public void onCompleted(SpeechError arg0) {
            
        }
        @Override
        public void onSpeakProgress(int percent, int arg1, int arg2) {
            // Only the final progress report (percent 100) triggers the message; all earlier
            // percentages are ignored.
            if (percent == 100) {
                Sys.msg("");// 播放完毕
            }
        }
    };
    
    // 初始化
    static void init(Activity act) {
        SpeechUtility.createUtility(act, "");
        mTTS = SpeechSynthesizer.createSynthesizer(act, null);
        // Speed is read from the persisted config each time, so a value saved by setSpeed applies
        // from the next init onward.
        mTTS.setParameter("speed", Var.getCfg().Speed);//语速
         mTTS.setParameter("volume", Volume+"");// 设置音量
        mTTS.setParameter("engine_type", "cloud");
    }
    
    //设置语速
    public static void setSpeed(String speedString) {
    	Var.getCfg().Speed=speedString;
    	// The value is stored in the shared config object first and then persisted, so later reads
    	// of Var.getCfg() see it even before a restart.
    	Var.setCfg();
    }
    //设置发音人
    public static void setSpeaker(int name) {
    	// The index is stored without a range check; commentSpeaker later uses it directly into
    	// Speaker, which has 15 entries (0 to 14).
    	Var.getCfg().Speaker=name;
    	Var.setCfg();
    }
    //播放评论内容
    public static void commentSpeaker(Activity act,boolean isRandom) {
    	// Each call replaces mTTS with a freshly created synthesizer, so voice_name is set on the
    	// new instance after its speed, volume and engine.
    	init(act);
    	//发送评论默认发音库随机
    	if(isRandom){
    		mTTS.setParameter("voice_name",Speaker[randomNum()]);
    	}else{
    		// A stored index outside 0 to 14 throws ArrayIndexOutOfBoundsException here.
    		mTTS.setParameter("voice_name",Speaker[Var.getCfg().Speaker]);
    	}
    }
    
    //发送评论默认发音库随机数
    static int randomNum(){
    	// nextInt(14) returns 0 to 13, so the random pick covers the first 14 of Speaker's 15
    	// entries.
    	return new Random().nextInt(14);
    }
  
  }
