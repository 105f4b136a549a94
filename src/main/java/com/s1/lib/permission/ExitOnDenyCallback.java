/*
 * Handles the answer from the second confirm dialog. A false result ends the process with
 * System.exit(0), and a true one retries the owner's request.
 */
package com.s1.lib.permission;

final class ExitOnDenyCallback implements PermissionDialog.DialogResultListener{
    final ExplanationCallback owner;
    ExitOnDenyCallback(ExplanationCallback owner){
      this.owner=owner;
    }
    @Override
    public final void onResult(boolean success) {
        if(!success){
            System.exit(0);
        }else{
            this.owner.request.tryAgain();
        }
    }
}
