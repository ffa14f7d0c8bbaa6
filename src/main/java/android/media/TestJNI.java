package android.media;

public class TestJNI {

	public native boolean Init();
	public native void Destory();
	public native void wavManage(String input,String output,String pitch);
	
	
	public void say(){
	}
}
