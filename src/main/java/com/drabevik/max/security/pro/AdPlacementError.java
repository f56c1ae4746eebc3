/*
 * Pairs an error code with a message: codes 1 to 3 get fixed text, and any other code gets an
 * empty message.
 */
package com.drabevik.max.security.pro;

public class AdPlacementError {
    private int errorCode;
    private String errorMessage;

    public AdPlacementError(int errorCode) {
        this.errorCode = errorCode;
        switch (errorCode) {
            case 1:
                this.errorMessage = "appPlacement is deactive";
                break;
            case 2:
                this.errorMessage = "cannot find adPlacement";
                break;
            case 3:
                this.errorMessage = "adPlacement return null";
                break;
            default:
                this.errorMessage = "";
                break;
        }
    }
}
