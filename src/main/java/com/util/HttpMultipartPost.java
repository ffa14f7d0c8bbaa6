package com.util;

/**
 * Only declared as a field type (Luzhi_baocunActivity.post, never used); uploads go through
 * FilePair.connectForMultipart.
 */
public class HttpMultipartPost {
}
