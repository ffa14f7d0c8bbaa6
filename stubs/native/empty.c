/* Stand-in: an empty native library. The app's System.loadLibrary("soundtouch" / "soundstretch" / "media_jni")
   calls load it; the work those libraries did is done in Java by the stand-ins in stubs/java. */
