/*
 * Wraps the chrome handler so that the question-list popup page's script object can reach it.
 */
package fenralix.app;

import app.upload.WebChromeHandler;

/**
 * The "Android" object of the question list popup's page.
 */
public final class QuestionListBridge {

    public final WebChromeHandler handler;

    public QuestionListBridge(WebChromeHandler handler) {
        this.handler = handler;
    }
}
