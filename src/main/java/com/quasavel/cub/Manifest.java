/*
 * Groups the app's custom push-related permission names as string constants under the nested
 * permission class, so code can refer to them by field instead of retyping each string.
 */
package com.quasavel.cub;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.quasavel.cub.permission.C2D_MESSAGE";
    public static final String MESSAGE = "com.quasavel.cub.push.permission.MESSAGE";
    /**
     * 小米push推送权限
     */
    public static final String MIPUSH_RECEIVE = "com.quasavel.cub.permission.MIPUSH_RECEIVE";
    public static final String PROCESS_PUSH_MSG = "com.quasavel.cub.permission.PROCESS_PUSH_MSG";
    public static final String PUSH_PROVIDER = "com.quasavel.cub.permission.PUSH_PROVIDER";
    public static final String PUSH_WRITE_PROVIDER = "com.quasavel.cub.permission.PUSH_WRITE_PROVIDER";
  }
}
