/*
 * Drives a program playback screen: it loads one program by id, plays its audio, pages its
 * comments into a list, and lets the user reply by text, emoji or recorded voice. The program and
 * voice comments play through the Var media player, and text comments are spoken by the XunfeiTTS
 * engine. The integer comment_i is the cursor shared by both paths: 0 means the program and n
 * means lve.get(n - 1). Comment pages arrive through an AsyncHttpClient request whose JSON is
 * parsed into lve, and a Handler moves the paging offset startList on by 20 after each successful
 * reply. initView runs first: it fetches the program and only then calls initData, which builds
 * the list and requests the first page.
 */
package com.bb.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.bb.bbdiantai.R;
import com.bb.json.IDataModRes;
import com.bb.json.IDataRes;
import com.bb.model.Comment;
import com.bb.model.Progr;
import com.bb.model.Var;
import com.bb.model.VoicePic;
import com.bb.qq.QQ;
import com.bb.qq.XunfeiTTS;
import com.bb.view.Emoji;
import com.bb.view.Item_comment;
import com.bb.view.View_comment_head;
import com.bb.view.View_viewplaylistfoot;
import com.bb.view.View_voiceselect;
import com.df.global.EmojiFilter;
import com.df.global.Ifunc1;
import com.df.global.ListViewEx;
import com.df.global.MediaPlayEx;
import com.df.global.MyRun;
import com.df.global.PullToRefreshView;
import com.df.global.SeekbarPoint;
import com.df.global.Sys;
import com.df.global.SysActivity;
import com.df.global.XMLid;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayActivity extends SysActivity {

    /**
     * Holds the live instance from onCreate until onDestroy sets it back to null, so other code
     * can reach this screen while it exists.
     */
    public static PlayActivity updataActivity = null;

    /**
     * Scratch object used by getJSON; each parsed row gets a new Comment assigned here before it
     * is added to lve.
     */
    private Comment comment;

    public View_comment_head commentHead; // 节目详情头
    View_viewplaylistfoot listfoot; // 节目详情尾
    /**
     * Adapter wrapper over listView1 that holds the loaded comments. initData replaces it with a
     * fresh one each time, and the playback cursor indexes into it.
     */
    ListViewEx<Comment> lve;

    DisplayImageOptions headOptions;// 头像设置
    DisplayImageOptions coverOptions;// 节目封面
    View_voiceselect viewRecord; // 回复语音
    public Progr prog = new Progr(); // 节目详情


    /**
     * Program id used by initView for the program fetch; it stays empty unless the callback from
     * create assigns it before initView reads it.
     */
    private String proidString = ""; // 节目ID
    /**
     * Offset sent as prev in each comment request. refresh resets it to 0, the program callback
     * starts it at prog.num, and the handler adds 20 after each successful response, matching the
     * next=20 page size.
     */
    public int startList = 0; // 节目评论起始位置

    /**
     * Id of the comment being answered; "0" addresses the host. Tapping a comment sets it to that
     * comment's id, and both initData and the host area reset it to "0".
     */
    String reid = "0";

    AsyncHttpClient client = new AsyncHttpClient();

    /**
     * Set true when a request starts and false once onSuccess has run, so that onFinish can tell a
     * request that ended without success.
     */
    private boolean flag = true; // 判断请求是否超时

    /**
     * Raw body of the last successful response, stored by onSuccess and parsed by getJSON; getData
     * and getDatafromcomment both write it.
     */
    private String result = ""; // 获取数据
    private String Str_count = ""; //节目评论总数
    private String comment_Base64 = ""; //base64编码后的字符串

    /**
     * Playback cursor: 0 is the program audio, and n from 1 to lve.size() is the comment at
     * lve.get(n - 1). Any value above lve.size() means the list has been played through.
     */
    public int comment_i = 0; //评论语音播放计数

    /**
     * Thumb source bitmaps, replaced each time a new item starts; onDestroy recycles whichever
     * ones are still held.
     */
    Bitmap thumbBg = null;
    Bitmap thumbDot = null;
    Bitmap thumbAvatar = null;

    ImageLoader imageLoader = ImageLoader.getInstance();

    // 播放界面
    @XMLid(R.id.viewPlay)
    RelativeLayout viewPlay = null;
    // 播放head
    @XMLid(R.id.imageViewBack)
    ImageView imageViewBack = null; // 上面背景色
    @XMLid(R.id.viewHost)
    LinearLayout viewHost = null;
    @XMLid(R.id.textViewBack)
    TextView textViewBack = null; // 返回按钮
    @XMLid(R.id.textViewTitl)
    TextView textViewTitl = null; // 节目标题
    @XMLid(R.id.imageViewMore)
    ImageView imageViewMore = null; // 分享
    @XMLid(R.id.imageViewIcon)
    ImageView imageViewIcon = null; // 头像
    @XMLid(R.id.textViewName)
    TextView textViewName = null; // 主播名称
    @XMLid(R.id.textView_playname)
    TextView textView_playname = null; // 当前播放评论人
    @XMLid(R.id.textViewTime)
    TextView textViewTime = null; // 节目progress下方时间
    @XMLid(R.id.textView_Protime)
    TextView textView_Protime = null; //时间

    @XMLid(R.id.imageView_playone)
    ImageView imageView_playone = null;
    @XMLid(R.id.textView2)
    TextView textView2 = null;
    @XMLid(R.id.viewCont)
    LinearLayout viewCont = null;
    @XMLid(R.id.bfxq_playcontrol)
    public ImageView bfxq_playcontrol = null; // 大三角播放
    @XMLid(R.id.textViewIntro)
    TextView textViewIntro = null; // 节目介绍
    @XMLid(R.id.textViewBtnDetail)
    TextView textViewBtnDetail = null; // 展开\收缩按钮
    @XMLid(R.id.seekBar1)
    SeekBar seekBar1 = null; // progress seekbar
    // 播放列表
    @XMLid(R.id.pullToRefreshView1)
    public PullToRefreshView pullToRefreshView1 = null;
    @XMLid(R.id.listView1)
    ListView listView1 = null;
    // 播放控制
    @XMLid(R.id.viewPlayControl)
    LinearLayout viewPlayControl = null;
    @XMLid(R.id.textView_playleft)
    TextView textView_playleft = null; // 左边播放时间
    @XMLid(R.id.textView_playright)
    TextView textView_playright = null; // 右边总时间
    @XMLid(R.id.textView1)
    TextView textView1 = null;
    @XMLid(R.id.imageView_playbefore)
    ImageView imageView_playbefore = null; // 上一条评论
    @XMLid(R.id.imageView_play_next)
    ImageView imageView_play_next = null; // 下一条评论
    // 回复栏-语音回复
    @XMLid(R.id.viewVoice)
    LinearLayout viewVoice = null;
    @XMLid(R.id.buttonKey)
    Button buttonKey = null; //键盘
    @XMLid(R.id.buttonRecord)
    Button buttonRecord = null; //录音
    @XMLid(R.id.imageViewVoicePic)
    ImageView imageViewVoicePic = null; //变声
    @XMLid(R.id.imageButtonDown)
    ImageButton imageButtonDown = null; // 收起
    // 回复栏-文字回复
    @XMLid(R.id.viewText)
    LinearLayout viewText = null;
    @XMLid(R.id.buttonVoice)
    Button buttonVoice = null; //语音回复
    @XMLid(R.id.editTextComment)
    EditText editTextComment = null; //回复内容
    @XMLid(R.id.imageViewVoicePic2)
    ImageView imageViewVoicePic2 = null; // 变声
    @XMLid(R.id.imageButtonFace)
    Button imageButtonFace = null; // 亮/暗自定义表情
    @XMLid(R.id.buttonSend)
    Button buttonSend = null; //发送
    // 回复栏-自定义表情选择
    @XMLid(R.id.viewPic)
    LinearLayout viewPic = null;
    @XMLid(R.id.textViewPicInfo)
    TextView textViewPicInfo = null;
    @XMLid(R.id.faceLayout)
    RelativeLayout faceLayout = null;
    @XMLid(R.id.viewFlipper1)
    ViewFlipper viewFlipper1 = null;
    @XMLid(R.id.gridViewPic)
    GridView gridViewPic = null; // 表情图片网格
    @XMLid(R.id.fill_the_gap)
    LinearLayout fill_the_gap = null; // 撑满空白
    @XMLid(R.id.pagePoint)
    LinearLayout pagePoint = null;
    @XMLid(R.id.bfxq_playvoice)
    RelativeLayout bfxq_playvoice = null; // 大三角播放点
    // 回复栏-发送图片表情
    @XMLid(R.id.viewSend)
    LinearLayout viewSend = null;
    @XMLid(R.id.imageButton_sendface1)
    ImageButton imageButton_sendface1 = null; // 默认表情切换
    @XMLid(R.id.button_sendfacesend)
    Button button_sendfacesend = null; // 表情栏发送按钮
    // 回复栏-录音设置表情
    @XMLid(R.id.viewFaceSet)
    LinearLayout viewFaceSet = null;
    @XMLid(R.id.imageButton_setface1)
    ImageButton imageButton_setface1 = null; // 自定义表情设置
    @XMLid(R.id.imageButton_setface_set)
    ImageButton imageButton_setface_set = null;
    @XMLid(R.id.imageButton_setface_add)
    ImageButton imageButton_setface_add = null;
    // 录音
    @XMLid(R.id.includeRecord)
    View includeRecord = null;
    @XMLid(R.id.bfxq_playcontrolview)
    LinearLayout bfxq_playcontrolview = null; // 大三角播放帖
    @XMLid(R.id.imageView_voicepage2)
    ImageView imageView_voicepage2 = null;
    @XMLid(R.id.imageView_load)
    ImageView imageView_load = null; // 加载图片


    /**
     * Pauses the speech engine instead of destroying it, and stops the current media play.
     */
    @Override
    protected void sysClose() {
        if (XunfeiTTS.mTTS != null) {
            XunfeiTTS.mTTS.pauseSpeaking();
        }
        Var.stopCurrentPlay();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the native media_jni library on each creation; System.loadLibrary does nothing
        // when the same library is already loaded.
        System.loadLibrary("media_jni");
        setContentView(R.layout.activity_play);
        updataActivity = PlayActivity.this;
    }

    /**
     * Builds an intent for this screen and registers a callback that sets nothing, so proidString
     * keeps its empty default.
     */
    public static Intent createIntent(Context cont) {
        Intent intent = new Intent(cont, PlayActivity.class);
        Sys.addIntentPara(intent, new Ifunc1<PlayActivity>() {
            public void run(PlayActivity act) {
            }
        });
        return intent;
    }

    /**
     * Opens the screen for a program id; a null id leaves proidString at its empty default.
     */
    public static void create(Context cont, final String proid) {
        Sys.startAct(cont, PlayActivity.class,
                new Ifunc1<PlayActivity>() {
                    public void run(PlayActivity act) {
                        if (proid != null) {
                            act.proidString = proid;
                        }
                    }
                });
    }

    //重写返回热键
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back stops all audio before finishing and returns true, so the default back handling
        // does not also run. It destroys the TTS engine, whereas the back label only pauses it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (XunfeiTTS.mTTS != null) {
                XunfeiTTS.mTTS.destroy();
            }
            Var.pausePlay();
            Var.mediaGet2().stop();
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Tears down shared playback: it clears the static instance, destroys and nulls the TTS
     * engine, drops Var.mPlayer and stops the second media player. Each thumb bitmap is recycled
     * only if it is present and not yet recycled, and is then nulled.
     */
    @Override
    protected void onDestroy() {
        updataActivity = null;
        if (XunfeiTTS.mTTS != null) {
            XunfeiTTS.mTTS.destroy();
            XunfeiTTS.mTTS = null;
        }
        Var.pausePlay();
        Var.mPlayer = null;
        Var.mediaGet2().stop();
        if (thumbBg != null && !thumbBg.isRecycled()) {
            thumbBg.recycle();
            thumbBg = null;
        }
        if (thumbDot != null && !thumbDot.isRecycled()) {
            thumbDot.recycle();
            thumbDot = null;
        }
        if (thumbAvatar != null && !thumbAvatar.isRecycled()) {
            thumbAvatar.recycle();
            thumbAvatar = null;
        }
        System.gc();
        super.onDestroy();
    }

    @Override
    protected void initView() {
        // The listener wiring below uses the @XMLid fields, which are declared null, so they must
        // be bound by this call before anything else here runs.
        Sys.initView(this, this);

        // coverOptions, then headOptions
        coverOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.bbzx_top)
                .showImageForEmptyUri(R.drawable.bbzx_top)
                .showImageOnFail(R.drawable.bbzx_top).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .displayer(new FadeInBitmapDisplayer(3000))
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // Both option sets show one placeholder while loading, for an empty URI and on failure;
        // they cache in memory and on disk and decode as RGB_565 at 2 bytes per pixel. The disk
        // cache matters because the seekbar thumb reads the avatar back from
        // imageLoader.getDiscCache() by file path.
        headOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.touxiang_huanchong)
                .showImageForEmptyUri(R.drawable.touxiang_huanchong)
                .showImageOnFail(R.drawable.touxiang_huanchong)
                .cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .displayer(new FadeInBitmapDisplayer(3000))
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        viewHost.setOnClickListener(on_viewHost_click);
        buttonKey.setOnClickListener(on_buttonKey_click);
        buttonVoice.setOnClickListener(on_buttonVoice_click);
        buttonSend.setOnClickListener(on_buttonSend_click);
        imageButtonFace.setOnClickListener(on_imageButtonFace_click);
        imageViewMore.setOnClickListener(on_imageViewMore_click);
        imageViewVoicePic.setOnClickListener(on_imageViewVoicePic_click);
        // The voice-change icons in the voice panel and in the text panel open the same settings
        // screen.
        imageViewVoicePic2.setOnClickListener(on_imageViewVoicePic_click);

        bfxq_playvoice.setOnClickListener(on_bfxq_playvoice_click);
        bfxq_playcontrolview.setOnClickListener(on_bfxq_playcontrolview_click);
        imageView_playbefore.setOnClickListener(on_imageView_playbefore_click);
        imageView_play_next.setOnClickListener(on_imageView_play_next_click);

        viewPlayControl.setOnClickListener(on_viewPlayControl_click);

        imageViewIcon.setOnClickListener(on_imageViewIcon_click);

        //设置seekbar位置
        RelativeLayout.LayoutParams laParams = (RelativeLayout.LayoutParams) seekBar1
            .getLayoutParams();
        // Pulls the seekbar down by three quarters of the control bar's height. getHeight() is 0
        // before layout has run, so the program callback sets the same margin again.
        laParams.setMargins(0, 0, 0, viewPlayControl.getHeight() * -3 / 4);

        //收藏节目
        if (Var.getUser().userid != null) {
            Progr.coll(Var.getUser().userid, proidString, "", null);
        }

        Var.mediaGet();

        //更新变声图标
        setChangevoiceback();

        //录音
        viewRecord = new View_voiceselect(getAct(), includeRecord, buttonRecord, "");
        // Runs when a recording ends. A recording under 500 ms is rejected; otherwise its length
        // is sent in whole seconds by integer division, so 2700 ms goes out as "2", together with
        // the reply target reid.
        viewRecord.onRecord = new Sys.OnRun() {
            @Override
            public void runn() throws Exception {
                if (Var.isLogin()) {
                    if (viewRecord.getTime() < 500) {
                        Sys.msg("时间太短!");
                        return;
                    }
                    try {
                        buttonRecord.setText("按住开始说话");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Var.loadStart("发送中...");
                    Comment.addVoice(Integer.valueOf(prog.programid), Var.getUser().userid, viewRecord.getTime() / 1000 + "", 1, reid, viewRecord.getSound(),
                        new IDataRes() {
                            @Override
                            public void run(String data, String info, int status) {
                                Var.loadStop();
                                // Status 2 means the user is muted. Status 1 triggers a header
                                // refresh, which runs refresh() and reloads the list from offset
                                // 0.
                                if (status == 2) {
                                    Sys.msg("您已被禁言！");
                                } else if (status == 1) {
                                    Sys.msg("发送成功");
                                    pullToRefreshView1.headerRefreshing();
                                }
                            }
                        });
                } else {
                    Sys.msg("请先登录!");
                    RegisterActivity.create(getAct());
                }
            }
        };
        // Starting layout: the voice panel is shown, the text and emoji panels are hidden, and the
        // play controls and seekbar are visible.
        viewText.setVisibility(View.GONE);
        viewPic.setVisibility(View.GONE);
        viewPlayControl.setVisibility(View.VISIBLE);
        seekBar1.setVisibility(View.VISIBLE);

        //返回按钮
        textViewBack.setOnClickListener(new Sys.OnClickListener() {

            // Resets the cursor to the program and stops audio before leaving; unlike Back, this
            // only pauses the speech engine.
            @Override
            public void run(View view1) throws Exception {
                comment_i = 0;
                if (XunfeiTTS.mTTS != null) {
                    XunfeiTTS.mTTS.pauseSpeaking();
                }
                Var.stopCurrentPlay();
                finish();
            }

        });

        // Switches to the text panel, then runs the emoji handler, which toggles: an open emoji
        // panel closes and a closed one opens.
        imageButtonDown.setOnClickListener(new Sys.OnClickListener() {

            @Override
            public void run(View view) throws Exception {
                //收起
                on_buttonKey_click.run(view);
                on_imageButtonFace_click.run(view);
            }

        });

        //回车发送
        editTextComment.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
                // Only the key-up of Enter sends, so one press sends once, and that event is
                // consumed. Errors from sendText are logged and not rethrown.
                if (arg1 == KeyEvent.KEYCODE_ENTER
                    && arg2.getAction() == KeyEvent.ACTION_UP) {
                    // 回车键事件
                    try {
                        sendText();
                    } catch (Throwable err) {
                        Sys.logErr(err);
                    }
                    return true;
                } else {
                    return false;
                }
            }

        });

        seekBar1.setOnSeekBarChangeListener(onSeekChange);

        // Fetches the program by proidString. Everything that needs program data (list setup,
        // audio, thumb) waits for this callback.
        Progr.onep2(proidString, new IDataModRes<Progr>() {
            @Override
            public void run(Progr data, String info, int status) {
                // Any status below 1 counts as failure and leaves prog as the empty default.
                if (status < 1) {
                    Sys.msg("获取节目信息失败，请检查网络~");
                } else {
                    prog = data;
                    imageLoader.displayImage("http://radio.example/bbdt/" + prog.anchorpic,
                        imageViewIcon, headOptions);
                    imageLoader.displayImage("http://radio.example/bbdt/" + prog.pic,
                        imageViewBack, coverOptions);
                    // The first comment page is requested from prog.num; later pages follow it.
                    startList = Integer.valueOf(prog.num);
                    // initData must follow the startList assignment, because it ends with
                    // loadMore, whose first request uses that offset. With prog.num "40", the
                    // first page asks for prev=40 and the handler then moves startList to 60.
                    initData();
                    prog.download(false);
                    Var.mediaGet().replay(prog.getMp3File());

                    //初始化seekbar
                    float seekbarW = dip2px(getApplicationContext(),
                        viewPlayControl.getHeight()) * 3 / 2;
                    // The thumb is built from a background, a dot and the host avatar. Its width
                    // is the control bar's height in px, passed to dip2px as if it were dp, times
                    // 3/2: a height of 60 on a density-2 screen gives 120 * 3 / 2 = 180.
                    thumbBg = BitmapFactory.decodeResource(getResources(),
                        R.drawable.bfxq_seekbarpic);
                    thumbDot = BitmapFactory.decodeResource(getResources(),
                        R.drawable.bfxq_seekbardot);
                    // The avatar is read back from the image loader's disk cache by file path, so
                    // it depends on the cacheOnDisc setting in headOptions.
                    // BitmapFactory.decodeFile returns null when it cannot decode the file.
                    thumbAvatar = BitmapFactory.decodeFile(imageLoader
                        .getDiscCache()
                        .get("http://radio.example/bbdt/"
                            + prog.anchorpic).getPath());

                    BitmapDrawable drawable = new BitmapDrawable(
                        SeekbarPoint.seekbarPoint(
                            getApplicationContext(), thumbBg,
                            thumbDot, thumbAvatar,
                            seekbarW));

                    seekBar1.setThumb(drawable);

                    RelativeLayout.LayoutParams laParams = (RelativeLayout.LayoutParams) seekBar1
                        .getLayoutParams();
                    laParams.setMargins(0, 0, 0,
                        viewPlayControl.getHeight() * -3
                            / 4);

                    //设置播放按钮状态
                    bfxq_playcontrol.setSelected(true);
                    // When the program audio ends, this steps to the next item, so the cursor
                    // moves from 0 to 1 and comment playback starts on its own. Pressing the
                    // program's own play button later replaces this callback with a no-op.
                    Var.mediaGet().setOnStop(new Sys.OnRun() {
                        public void runn() throws Exception {
                            try {
                                on_imageView_play_next_click.run(imageView_play_next);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Starts the progress loop. The loop reposts itself only while media is
                    // playing, so it has to be started again after each new play.
                    updateProc.run();

                    // The footer is added here and not in initData, so reinit does not add a
                    // second one.
                    listfoot = new View_viewplaylistfoot(getAct());
                    listView1.addFooterView(listfoot.getView());

                    // Scrolls toward the position given by prog.num, the same value used as the
                    // offset of the first page.
                    listView1.smoothScrollToPosition(Integer.valueOf(prog.num));
                }
            }
        });
    }

    /**
     * Swaps in another program without recreating the screen: paging restarts at 0 and the list is
     * rebuilt, while audio and thumb are left as they are. sysDrawOK is posted to the UI thread to
     * check again whether the new intro needs the collapse control.
     */
    public void reinit(Progr pro) {
        prog = pro;
        startList = 0;
        initData();

        Sys.runOnUi(new MyRun() {
            @Override
            public void run() throws Exception {
                sysDrawOK();
            }
        });
    }

    /**
     * Rebuilds everything tied to the program (labels, header, list adapter and pull listeners),
     * then starts loading a page from the current startList.
     */
    void initData() {
        buttonRecord.setText("按住开始说话");
        reid = "0";
        textViewTitl.setText(prog.name);
        textViewName.setText(prog.anchorname);
        textView_playname.setText(prog.anchorname + " 说");
        textViewTime.setText("00:00");
        textViewBtnDetail.setVisibility(View.GONE);
        textViewIntro.setText(prog.info);

        // The old header is removed before the new one is added, so repeated calls do not stack
        // headers on the list.
        if (commentHead != null) {
            listView1.removeHeaderView(commentHead.getView());
        }
        commentHead = new View_comment_head(getAct(), prog);
        listView1.addHeaderView(commentHead.getView());

        // A fresh ListViewEx is made on each call, so comments from the previous program are
        // dropped; the header gets the same instance through lvComment.
        lve = Item_comment.newListViewEx(getAct(), listView1);
        commentHead.lvComment = lve;

        lve.onItemClick = new ListViewEx.IListItem() {

            @Override
            public void run(int pos, View view) throws Exception {
                Item_comment holder = (Item_comment) view.getTag();
                Comment com = lve.get(pos);
                buttonRecord.setText("回复:" + com.nickname);
                editTextComment.setHint("回复" + com.nickname);
                // Tapping a comment makes it the reply target; reid then goes to both
                // Comment.addVoice and Comment.addText.
                reid = com.id + "";

            }
        };

        //下拉刷新，上拉加载
        pullToRefreshView1
            .setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
                @Override
                public void onHeaderRefresh(PullToRefreshView view) {
                    refresh();
                }
            });

        pullToRefreshView1
            .setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
                @Override
                public void onFooterRefresh(PullToRefreshView view) {
                    loadMore();
                }
            });
        // The footer spinner is started and the first page requested directly, without waiting for
        // the user to pull.
        pullToRefreshView1.startRefreshFooter();
        loadMore();
    }

    /**
     * Runs after drawing, when the intro's line count is known. An intro of more than one line
     * gets the collapse control; a shorter one is shown in full with the control hidden.
     */
    @Override
    public void sysDrawOK() {
        if (textViewIntro.getLineCount() > 1) {
            showCont();
        } else {
            hideCont();
            textViewBtnDetail.setVisibility(View.GONE);
        }
    }

    /**
     * Collapses the intro to one line labelled "详情". A tap on the area calls hideCont, which
     * installs a listener that calls back here, so each tap flips the state.
     */
    void showCont() {
        textViewBtnDetail.setVisibility(View.VISIBLE);
        textViewBtnDetail.setText("详情");
        textViewIntro.setSingleLine(true);
        viewCont.setOnClickListener(new Sys.OnClickListener() {

            @Override
            public void run(View view) throws Exception {
                hideCont();
            }

        });
    }

    /**
     * Expands the intro to all of its lines and labels the control "隐藏".
     */
    void hideCont() {
        textViewBtnDetail.setVisibility(View.VISIBLE);
        textViewBtnDetail.setText("隐藏");
        textViewIntro.setSingleLine(false);
        viewCont.setOnClickListener(new Sys.OnClickListener() {
            @Override
            public void run(View view) throws Exception {
                showCont();
            }
        });
    }

    /**
     * Reloads from offset 0. For talk programs the vote counts and user group are fetched
     * alongside, and the header votes are redrawn when they arrive.
     */
    void refresh() {
        startList = 0;

        if (prog.isTalk()) {
            Progr.getTalkNum2(Integer.valueOf(prog.programid), Var.getUser().userid,
                new IDataModRes<Progr.Talk>() {
                    @Override
                    public void run(Progr.Talk data, String info, int status) {
                        if (status >= 1) {
                            prog.talk_count_red = data.red_num;
                            prog.talk_count_blue = data.blue_num;
                            prog.usergroup = data.usergroup;
                            commentHead.updateVote();
                        }
                    }
                });
        }
        // The list is cleared before the request is made, so it stays empty until the new page
        // arrives.
        lve.clear();
        commentHead.updateBB();

        getData();

        // Marks the pull complete at once; getData is asynchronous, so this runs while its request
        // is still in flight.
        pullToRefreshView1.onHeaderRefreshComplete();
    }

    /**
     * Shows the loading image, then sends one request. jumpType 1 means a one-time load from the
     * comment-message endpoint; it is reset to 0 first, so every later load uses the normal
     * comment list.
     */
    void loadMore() {
        imageView_load.setVisibility(View.VISIBLE);
        imageView_load.setImageResource(R.drawable.animation_loading);
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView_load.getResources().getDrawable(
            R.drawable.animation_loading);
        animationDrawable.start();

        if (prog.jumpType == 1) {
            prog.jumpType = 0;
            getDatafromcomment();
            // The image is hidden and the footer completed as soon as the request is sent, not
            // when the response arrives.
            imageView_load.setVisibility(View.GONE);
            pullToRefreshView1.onFooterRefreshComplete();
        } else {
            getData();
            imageView_load.setVisibility(View.GONE);
            pullToRefreshView1.onFooterRefreshComplete();
        }
    }

    /**
     * Checks login first, then that the text is not empty. After a send the server's info is
     * always shown; status 1 clears the box and refreshes the list, and status 2 adds the mute
     * notice.
     */
    void sendText() {
        if (Var.isLogin() == false) {
            Sys.msg("请先登录!");
            RegisterActivity.create(getAct());
        } else if (editTextComment.getText().toString().length() == 0) {
            Sys.msg("请输入评论!");
        } else {
            Sys.imeClose(editTextComment);
            Var.loadStart("发表中...");
            Comment.addText(Integer.valueOf(prog.programid), Var.getUser().userid,
                editTextComment.getText().toString(), reid,
                new IDataRes() {
                    @Override
                    public void run(String data, String info,
                                    int status) {
                        Var.loadStop();
                        Sys.msg(info);
                        if (status == 1) {
                            editTextComment.setText("");
                            pullToRefreshView1.headerRefreshing();
                        }
                        if (status == 2) {
                            Sys.msg("您已被举报禁言！");
                        }
                    }

                });
        }
    }

    /**
     * Matches the configured voice type to one icon and sets it on both voice-change buttons; any
     * other value falls through to the last icon. equals is called on voiceType itself, so
     * voiceType must not be null.
     */
    public void setChangevoiceback() {
        if (Var.getCfg().voiceType.equals("source")) {
            imageViewVoicePic
                .setImageResource(R.drawable.viewplay_bianshengshiyanshi);
            imageViewVoicePic2
                .setImageResource(R.drawable.viewplay_bianshengshiyanshi);
        } else if (Var.getCfg().voiceType.equals("jiqiren")) {
            imageViewVoicePic
                .setImageResource(R.drawable.viewplay_bianshengjiqi);
            imageViewVoicePic2
                .setImageResource(R.drawable.viewplay_bianshengjiqi);
        } else if (Var.getCfg().voiceType.equals("luoli")) {
            imageViewVoicePic
                .setImageResource(R.drawable.viewplay_bianshengluoli);
            imageViewVoicePic2
                .setImageResource(R.drawable.viewplay_bianshengluoli);
        } else if (Var.getCfg().voiceType.equals("dashu")) {
            imageViewVoicePic
                .setImageResource(R.drawable.viewplay_bianshengdashu);
            imageViewVoicePic2
                .setImageResource(R.drawable.viewplay_bianshengdashu);
        } else {
            imageViewVoicePic
                .setImageResource(R.drawable.viewplay_bianshengyujie);
            imageViewVoicePic2
                .setImageResource(R.drawable.viewplay_bianshengyujie);
        }
    }

    /**
     * Pauses the media player and clears the play button's selected state, which the other
     * handlers read to decide between pause and resume.
     */
    void pauseMP3() {
        Var.mediaGet().pause();
        bfxq_playcontrol.setSelected(false);
    }

    /**
     * Closes the emoji panel and brings back the play controls and seekbar that were hidden when
     * it opened.
     */
    void hideFace() {
        viewPic.setVisibility(View.GONE);
        viewPlayControl.setVisibility(View.VISIBLE);
        seekBar1.setVisibility(View.VISIBLE);
        imageButtonFace.setSelected(false);
        imageButtonFace.setBackgroundResource(R.drawable.icon_face);
    }

    /**
     * Plays the item at comment_i. Past the end of the list it stops with a notice; at 0 or below
     * it hands over to the program play handler and returns. Otherwise it waits one second and
     * plays lve.get(comment_i - 1). With 5 comments and comment_i at 5 it plays lve.get(4), and
     * the next step makes 6, which ends the run.
     */
    void playComment() throws InterruptedException {
        if (comment_i > lve.size()) {
            bfxq_playcontrol.setSelected(false);
            Sys.msg("听完啦！");
        } else {
            if (comment_i <= 0) {
                try {
                    on_bfxq_playvoice_click.run(bfxq_playvoice);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Waits one second before the next item starts. The wait is posted, so the main thread
            // runs on; a step taken meanwhile moves the cursor, and this one is dropped.
            final int at = comment_i;
            handler.postDelayed(new Sys.OnRun() {
                @Override
                public void runn() throws Exception {
            if (comment_i != at) return;
            bfxq_playcontrol.setSelected(true);
            // Of the thumb's parts, only the avatar changes to this comment's own; the background
            // and dot are decoded again each time.
            Comment c = lve.get(comment_i - 1);
            textView_playname.setText(lve.get(comment_i - 1).nickname + " 说");
            //初始化seekbar
            float seekbarW = dip2px(
                getApplicationContext(),
                viewPlayControl.getHeight()) * 3 / 2;
            thumbBg = BitmapFactory.decodeResource(
                getResources(),
                R.drawable.bfxq_seekbarpic);
            thumbDot = BitmapFactory.decodeResource(
                getResources(),
                R.drawable.bfxq_seekbardot);
            thumbAvatar = BitmapFactory.decodeFile(imageLoader
                .getDiscCache()
                .get("http://radio.example/bbdt/"
                    + lve.get(comment_i - 1).userpic)
                .getPath());

            BitmapDrawable drawable = new BitmapDrawable(
                SeekbarPoint.seekbarPoint(
                    getApplicationContext(),
                    thumbBg, thumbDot,
                    thumbAvatar, seekbarW));
            seekBar1.setThumb(drawable);

            // Voice comments (issound above 0) go through the media player, whose stop callback
            // advances the cursor and calls this method again, so the list keeps playing by
            // itself. issound 2 plays the voice entry from getVoiceId(), and 1 plays the mp3 file
            // URL.
            if (c.issound > 0) {
                Var.mediaGet().setOnStop(new Sys.OnRun() {
                    @Override
                    public void runn() throws Exception {
                        comment_i++;
                        playComment();
                    }
                });
                if (c.issound == 2) {
                    Var.mediaGet().replay(c.getVoiceId().voice);
                    updateProc.run();
                } else {
                    Var.mediaGet().replay(Var.getFileUrl(c.mp3));
                    updateProc.run();
                }
            } else {
                // Text comments (issound 0) are spoken by the TTS engine with emoji removed, and
                // mSynListener.onCompleted then advances the cursor in the same way.
                XunfeiTTS.commentSpeaker(getAct(),
                    Var.getCfg().isRandom);
                XunfeiTTS.mTTS.startSpeaking(
                    EmojiFilter.filterEmoji(c.text),
                    mSynListener);
            }
                }
            }, 1000);
        }
    }

    /**
     * Updates the seekbar and time labels, then reposts itself every 500 ms while media is
     * playing. Once playback stops the loop ends until a caller runs it again.
     */
    Runnable updateProc = new Runnable() {
        @Override
        public void run() {
            if (Var.mediaGet().isPlaying()) {
                int duration = Var.mediaGet().getDuration();
                // Duration is clamped to 1 so the division is never by zero before the length is
                // known. A position of 30000 ms out of 120000 ms with a max of 100 gives 30000 *
                // 100 / 120000 = 25.
                if (duration < 1)
                    duration = 1;
                seekBar1.setProgress(Var.mediaGet().getPos()
                    * seekBar1.getMax() / duration);

                bfxq_playcontrol.setSelected(true);

                textView_playleft.setText(MediaPlayEx.formatTime(Var
                    .mediaGet().getPos()));
                textView_playright.setText(MediaPlayEx.formatTime(Var
                    .mediaGet().getDuration()));

                textView_Protime.setText(MediaPlayEx.formatTime(Var
                    .mediaGet().getDuration()));

                textViewTime.setText(MediaPlayEx.formatTime(Var
                    .mediaGet().getPos())
                    + "/"
                    + MediaPlayEx.formatTime(Var
                    .mediaGet().getDuration()));

                seekBar1.postDelayed(updateProc, 500);

            }
        }
    };

    /**
     * Seeks only when the user releases the thumb, passing the raw progress value; dragging in
     * between does not seek.
     */
    SeekBar.OnSeekBarChangeListener onSeekChange = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Var.mediaGet().seekPercent(seekBar.getProgress());
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
        }
    };

    /**
     * 语音合成监听。
     */
    private SynthesizerListener mSynListener = new SynthesizerListener() {
        //会话结束回调接口，没有错误时，error为null
        public void onCompleted(SpeechError error) {
            // Runs when an utterance ends, with or without an error, and steps to the next item,
            // so text comments chain in the same way as voice ones.
            try {
                comment_i++;
                playComment();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        //缓冲进度回调
        //percent为缓冲进度0~100，beginPos为缓冲音频在文本中开始位置，endPos表示缓冲音频在文本中结束位置，info为附加信息。
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

        }

        //开始播放
        public void onSpeakBegin() {

        }

        //暂停播放
        public void onSpeakPaused() {

        }

        //播放进度回调
        //percent为播放进度0~100,beginPos为播放音频在文本中开始位置，endPos表示播放音频在文本中结束位置.
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            // Maps the speech percent onto the seekbar: 50 percent with a max of 100 puts the
            // thumb at 50. The time labels still read the media player, and the posted updateProc
            // does nothing unless media is playing.
            seekBar1.setProgress(seekBar1.getMax() * percent / 100);
            bfxq_playcontrol.setSelected(true);
            textView_playleft.setText(MediaPlayEx.formatTime(Var
                .mediaGet().getPos()));
            textView_playright.setText(MediaPlayEx.formatTime(Var
                .mediaGet().getDuration()));
            seekBar1.postDelayed(updateProc, 500);
        }

        //恢复播放回调接口
        public void onSpeakResumed() {

        }

        //会话事件回调接口
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }
    };
    //播放节目
    Sys.OnClickListener on_bfxq_playvoice_click = new Sys.OnClickListener() {

        // Handles the program's own play button. It first builds the thumb from prog.userpic and
        // pauses speech, then picks one of three cases from the player state and the cursor.
        @Override
        public void run(final View view) throws Exception {
            float seekbarW = dip2px(getApplicationContext(),
                viewPlayControl.getHeight()) * 3 / 2;
            thumbBg = BitmapFactory.decodeResource(getResources(),
                R.drawable.bfxq_seekbarpic);
            thumbDot = BitmapFactory.decodeResource(getResources(),
                R.drawable.bfxq_seekbardot);
            thumbAvatar = BitmapFactory.decodeFile(imageLoader
                .getDiscCache()
                .get("http://radio.example/bbdt/" + prog.userpic)
                .getPath());

            BitmapDrawable drawable = new BitmapDrawable(
                SeekbarPoint.seekbarPoint(getApplicationContext(),
                    thumbBg, thumbDot, thumbAvatar, seekbarW));
            seekBar1.setThumb(drawable);

            if (XunfeiTTS.mTTS != null) {
                XunfeiTTS.mTTS.pauseSpeaking();
            }

            // While the player is still preparing, the button shows as active and this same
            // handler runs again every 500 ms until preparation ends; the cursor is set to the
            // program.
            if (Var.mediaGet().isPrepare()) {
                bfxq_playcontrol.setSelected(true);
                bfxq_playvoice.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        on_bfxq_playvoice_click.onClick(view);
                    }
                }, 500);
                comment_i = 0;
            } else if (Var.mediaGet().isPlaying()
                && comment_i == 0) {
                // The program is already playing, so this press pauses it.
                comment_i = 0;
                pauseMP3();
            } else {
                // In any other state the program restarts from the beginning. It gets a no-op stop
                // callback, which replaces the one that chains into comments, so playback no
                // longer runs on when the program ends.
                comment_i = 0;
                Var.pausePlay();
                Var.mediaGet().replay(prog.getMp3File());
                updateProc.run();
                Var.mediaGet().setOnStop(new Sys.OnRun() {
                    public void runn() throws Exception {
                    }
                });
                bfxq_playcontrol.setSelected(true);
            }
        }
    };

    //切换语音回复
    Sys.OnClickListener on_buttonVoice_click = new Sys.OnClickListener() {

        @Override
        public void run(View view) throws Exception {

            // The selected branch hides the emoji panel, brings back the play controls, opens the
            // keyboard on the comment box and clears the selection. The other branch shows the
            // voice panel, closes the keyboard and puts the emoji panel away.
            if (buttonVoice.isSelected()) {
                viewPic.setVisibility(View.GONE);
                viewPlayControl.setVisibility(View.VISIBLE);
                seekBar1.setVisibility(View.VISIBLE);
                buttonVoice.setBackgroundResource(R.drawable.bfxq_ydht);
                editTextComment.requestFocus();
                Sys.imeOpen(editTextComment);
                buttonVoice.setSelected(false);
            } else {
                viewVoice.setVisibility(View.VISIBLE);
                viewText.setVisibility(View.GONE);
                Sys.imeClose(editTextComment);
                hideFace();
            }
        }

    };

    Sys.OnClickListener on_viewHost_click = new Sys.OnClickListener() {

        @Override
        public void run(View view) throws Exception {
            // Makes the host the reply target again, using the same "0" that initData sets.
            reid = "0";
            buttonRecord.setText("回复主播");
            editTextComment.setHint("回复主播");
        }

    };

    //切换到文字输入（点击文字键盘时）
    Sys.OnClickListener on_buttonKey_click = new Sys.OnClickListener() {

        // Shows the text panel in place of the voice panel; the keyboard itself is not opened
        // here.
        @Override
        public void run(View view) throws Exception {
            viewVoice.setVisibility(View.GONE);
            viewText.setVisibility(View.VISIBLE);
            editTextComment.requestFocus();
        }

    };

    // 进入变声设置
    Sys.OnClickListener on_imageViewVoicePic_click = new Sys.OnClickListener() {

        // Stops all audio and clears the play state before opening the voice setting screen, so
        // nothing keeps playing behind it.
        @Override
        public void run(View view) throws Exception {
            if (XunfeiTTS.mTTS != null) {
                XunfeiTTS.mTTS.pauseSpeaking();
            }
            Var.pausePlay();
            bfxq_playcontrol.setSelected(false);
            ChangevoiceActivity.create(getAct());

        }

    };

    // 分享设置
    Sys.OnClickListener on_imageViewMore_click = new Sys.OnClickListener() {

        @Override
        public void run(View view) throws Exception {
            // The share link carries programid as Base64 without line breaks, then URL-encoded,
            // since Base64 output can contain '+', '/' and '='. The title, intro and cover come
            // from prog.
            QQ.dialogShare(getAct(),
                "http://radio.example/bbdt/?m=share&a=get&action="
                    + URLEncoder.encode(Base64.encodeToString(
                    ("programid=" + prog.programid).getBytes(),
                    Base64.NO_WRAP), "utf-8"), prog.name,
                prog.info, Var.getFileUrl(prog.pic), "");
        }

    };

    //自定义表情设置
    Sys.OnClickListener on_imageButtonFace_click = new Sys.OnClickListener() {
        @Override
        public void run(View view) throws Exception {
            // Toggles the emoji panel by the button's selected state. Opening the panel hides the
            // play controls and seekbar and binds all of the panel's listeners again each time.
            if (imageButtonFace.isSelected()) {
                hideFace();
            } else {
                textViewPicInfo.setVisibility(View.GONE);
                imageButtonFace.setSelected(true);
                viewPic.setVisibility(View.VISIBLE);
                viewPlayControl.setVisibility(View.GONE);
                seekBar1.setVisibility(View.GONE);
                imageButtonFace.setBackgroundResource(R.drawable.icon_face_true);
                // The default set is loaded on open, and each chosen emoji is appended at the end
                // of the comment box.
                Emoji.init(getAct(), gridViewPic,
                    new Ifunc1<String>() {
                        @Override
                        public void run(String text) {
                            editTextComment.append(text);
                        }
                    });
                // The panel's send button takes the same path as the main send button, so it sends
                // whatever is typed in the box.
                button_sendfacesend
                    .setOnClickListener(new Sys.OnClickListener() { // 同发送按钮

                        @Override
                        public void run(View view) throws Exception {
                            on_buttonSend_click.run(view);

                        }

                    });
                imageButton_sendface1.setOnClickListener(new Sys.OnClickListener() { // 切换到默认表情

                    @Override
                    public void run(View view) throws Exception {
                        textViewPicInfo.setVisibility(View.GONE);
                        Emoji.init(getAct(), gridViewPic,
                            new Ifunc1<String>() {
                                @Override
                                public void run(String text) {
                                    editTextComment.append(text);
                                }
                            });
                    }

                });
                // The second page loads the program's picture set, given the program id and the
                // current reply target, and shows the info line that the default page hides.
                imageView_voicepage2.setOnClickListener(new Sys.OnClickListener() {

                    @Override
                    public void run(View view) throws Exception {
                        textViewPicInfo.setVisibility(View.VISIBLE);
                        VoicePic.init(getAct(), gridViewPic,
                            prog.programid, reid);
                    }

                });
            }
        }

    };

    // 播放/暂停
    Sys.OnClickListener on_bfxq_playcontrolview_click = new Sys.OnClickListener() {
        // Toggles between pause and resume, using the play button's selected state as the record
        // of whether audio is active.
        @Override
        public void run(View view) throws InterruptedException {
            if (XunfeiTTS.mTTS != null) {
                XunfeiTTS.mTTS.pauseSpeaking();
            }
            if (bfxq_playcontrol.isSelected()) {
                Var.pausePlay();
                bfxq_playcontrol.setSelected(false);
            } else {
                bfxq_playcontrol.setSelected(true);

                // Item 0 and voice comments resume the media player and restart the progress loop.
                // A text comment resumes the speech engine.
                if (comment_i == 0 || comment_i <= lve.size() && lve.get(comment_i - 1).issound > 0) {
                    // Resumes the media player from where it paused and restarts the progress
                    // loop, which stopped along with it.
                    Var.mediaGet().start();
                    updateProc.run();
                } else {
                    // When the cursor is past the end of the list or on a text comment, the speech
                    // engine is resumed instead.
                    XunfeiTTS.mTTS.resumeSpeaking();
                }
            }
        }

    };

    //下一条
    Sys.OnClickListener on_imageView_play_next_click = new Sys.OnClickListener() {

        @Override
        public void run(View view) throws InterruptedException {
            if (XunfeiTTS.mTTS != null) {
                XunfeiTTS.mTTS.pauseSpeaking();
            }
            // Moves one item forward and stops the current audio. playComment then decides what
            // plays, including ending the run once the cursor passes the end of the list.
            comment_i++;
            Var.pausePlay();
            Comment.stop(lve);
            playComment();
        }

    };

    //上一条
    Sys.OnClickListener on_imageView_playbefore_click = new Sys.OnClickListener() {

        @Override
        public void run(View view) throws InterruptedException {
            if (XunfeiTTS.mTTS != null) {
                XunfeiTTS.mTTS.pauseSpeaking();
            }
            // Moves one item back. At 0 or below it clamps to the program and shows a notice that
            // this is the first item; both branches call playComment, which handles the 0 case by
            // playing the program.
            comment_i--;
            Var.mediaGet().pause();
            if (comment_i <= 0) {
                Sys.msg("已经是第一条");
                comment_i = 0;
                playComment();
            } else {
                playComment();
            }
        }

    };

    /**
     * Takes clicks on the control bar and does nothing with them, so taps on the bar are consumed
     * there.
     */
    Sys.OnClickListener on_viewPlayControl_click = new Sys.OnClickListener() {

        @Override
        public void run(View view) {
        }

    };

    //主播头像进入主播界面
    Sys.OnClickListener on_imageViewIcon_click = new Sys.OnClickListener() {

        @Override
        public void run(View view) throws Exception {
            if (XunfeiTTS.mTTS != null) {
                XunfeiTTS.mTTS.pauseSpeaking();
            }
            Var.pausePlay();
            bfxq_playcontrol.setSelected(false);
            // Any open host screen is finished first through its static reference, so that only
            // the new one, opened for prog.anchor, remains.
            if (AuthorcenterActivity.isAuthorcenterActivity != null) {
                AuthorcenterActivity.isAuthorcenterActivity.finish();
            }
            AuthorcenterActivity.create(getAct(), prog.anchor);

        }

    };

    // 发送按钮
    Sys.OnClickListener on_buttonSend_click = new Sys.OnClickListener() {
        //发送文字消息
        @Override
        public void run(View view) throws Exception {
            sendText();
        }
    };

    /**
     * Requests one page of 20 comments starting at startList for this program and host. The query
     * is Base64-encoded and then URL-encoded into the action parameter, and uid is always sent as
     * 1.
     */
    private void getData() {

        try {
            comment_Base64 = URLEncoder.encode(
                Base64.encodeToString(
                    ("prev=" + startList + "&next=20&pid=" + prog.programid + "&aid="
                        + prog.anchor + "&uid=" + 1)
                        .getBytes(), Base64.NO_WRAP), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        System.out
            .println("http://radio.example/bbdt/?m=ncomment&a=get&action="
                + comment_Base64);
        // onStart marks the request as pending, and onSuccess parses the body into lve and posts
        // message 0 to advance the offset. onFinish posts 10 (network error) if onSuccess never
        // ran, and 20 otherwise, which the handler ignores.
        client.get("http://radio.example/bbdt/?m=ncomment&a=get&action="
                + comment_Base64,
            new JsonHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    System.out.println("111111111");
                    flag = true;
                }

                @Override
                public void onSuccess(String timeline) {
                    System.out.println(timeline);
                    System.out.println("333333333");
                    result = timeline;
                    getJSON();
                    // flag is cleared only after parsing, so onFinish treats the request as
                    // successful even when the body failed to parse. That case is reported as 400
                    // from getJSON, and the offset still advances.
                    flag = false;
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    System.out.println("2222222");
                    if (flag) {
                        // 访问超时
                        handler.sendEmptyMessage(10);
                    } else {
                        handler.sendEmptyMessage(20);
                    }
                }


                // Only calls the parent; the user is notified by onFinish, which finds flag still
                // true.
                @Override
                public void onFailure(Throwable error, String content) {// 请求失败
                    super.onFailure(error, content);
                }
            });

    }

    /**
     * Parses result into Comment objects appended to lve, and only status "1" adds anything. The
     * data field is read as a string and parsed again; its info array holds the rows and count
     * holds the total.
     */
    private void getJSON() {
        try {
            JSONObject jsonObject = new JSONObject(result);
            System.out.println("-------" + jsonObject.getString("info"));
            if (jsonObject.getString("status").equals("1")) {
                String data = jsonObject.getString("data");
                JSONObject jObj = new JSONObject(data);
                String infoJson = jObj.getString("info");
                JSONArray jsonArr = new JSONArray(infoJson);
                // A missing key throws and ends the loop: rows parsed before it stay in lve, count
                // is not updated, and message 400 is posted.
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject jsonObj = (JSONObject) jsonArr.get(i);
                    comment = new Comment();
                    comment.setId(jsonObj.getInt("id"));
                    comment.setUserid(jsonObj.getInt("userid"));
                    comment.setType(jsonObj.getString("type"));
                    // type doubles as issound: 0 for text, 1 for mp3, 2 for a voice entry. Only
                    // the fields of the matching type are read, so a row needs the keys for its
                    // own kind only.
                    comment.issound = Integer.parseInt(comment.type);
                    comment.setNickname(
                        jsonObj.getString("nickname"));
                    comment.setRenickname(
                        jsonObj.getString("renickname"));
                    comment.setUserpic(jsonObj.getString("userpic"));
                    comment.setProgramid(
                        jsonObj.getInt("programid"));

                    if (comment.type.equals("2")) {

                        // For voice entries, the text field holds JSON that is turned into a
                        // Comment.Voice.
                        comment.voice = Sys.json2obj(
                            Comment.Voice.class, jsonObj.getString("text"));
                        comment.setVoice(comment.voice);
                    }
                    if (comment.type.equals("1")) {
                        comment.setMp3(jsonObj.getString("mp3"));
                        comment.setMp3time(jsonObj.getString("mp3time"));

                    }
                    if (comment.type.equals("0")) {
                        comment.setText(jsonObj.getString("text"));
                    }
                    comment.setTime(jsonObj.getLong("time"));
                    comment.setReid(jsonObj.getString("reid"));
                    comment.setStatue(jsonObj.getString("statue"));
                    comment.setUsergroup(jsonObj.getString("usergroup"));
                    comment.setHost(jsonObj.getString("host"));
                    comment.setUserhost(jsonObj.getString("userhost"));

                    comment.setNice(jsonObj.getString("nice"));
                    comment.setIs_nice(
                        jsonObj.getString("is_nice"));
                    lve.add(comment);
                }
                // The total count from the server is stored both here and on prog.
                Str_count = jObj.getString("count");
                prog.total = Str_count;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(400);
        }
    }

    //用于处理各种消息的Handler
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Built during activity construction, so it handles messages on the main thread's looper.
        // Message 0 advances the offset by one page of 20, messages 10 and 400 show toasts, and 20
        // or any other code falls through and does nothing.
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0://处理评论数据
                    startList = startList + 20;
                    break;
                case 10:

                    Toast.makeText(getAct(), "网络异常", Toast.LENGTH_SHORT).show();
                    break;

                case 400:

                    Toast.makeText(getAct(), "请求连接错误", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Follows the same flow as getData, but against the comment-message endpoint, sending
     * commentid as mid and no host id. It writes the same flag, result and comment_Base64 fields
     * and posts to the same handler.
     */
    private void getDatafromcomment() {
        try {
            comment_Base64 = URLEncoder.encode(
                    Base64.encodeToString(
                            ("prev=" + startList + "&next=20&pid="
                                    + prog.programid + "&uid=" + 1 + "&mid=" + prog.commentid)
                                    .getBytes(), Base64.NO_WRAP), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        System.out
                .println("http://radio.example/bbdt/?m=cmsg&a=get&action="
                        + comment_Base64);
        client.get("http://radio.example/bbdt/?m=cmsg&a=get&action="
                        + comment_Base64,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        System.out.println("111111111");
                        flag = true;
                    }

                    @Override
                    public void onSuccess(String timeline) {
                        System.out.println(timeline);
                        System.out.println("333333333");
                        result = timeline;
                        getJSON();
                        flag = false;
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        System.out.println("2222222");
                        if (flag) {
                            // 访问超时
                            handler.sendEmptyMessage(10);
                        } else {
                            handler.sendEmptyMessage(20);
                        }
                    }


                    @Override
                    public void onFailure(Throwable error, String content) {// 请求失败
                        super.onFailure(error, content);
                    }
                });

    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // Converts dp to px using the screen density, adding 0.5 before the int cast to round to
        // the nearest pixel: 11 dp at density 1.5 gives 16.5 + 0.5 = 17.0, which becomes 17.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
