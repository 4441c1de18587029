/*
 * Mutable holder for one notification's two icon resource ids, title and text.
 */
package com.mimetra.notify;

public class NotifyConfig {
   public int smallIconRes;
   public int largeIconRes;
   public String title;
   public String text;  
}
