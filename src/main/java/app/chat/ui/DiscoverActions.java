/*
 * Callback contract for discover actions: like, pass, undo, rewind, boost, block, tag and tab
 * selection, reporting, messaging, copying, photo upload and item removal, each a separate method.
 */
package app.chat.ui;

import com.brirafen.app.data.model.profile.DiscoverAdd;

import java.io.File;

public interface DiscoverActions {
    void onTagSelected(String tag);

    void onPass();

    void onUndo();

    void onBoost();

    void onRefresh();

    void openDetails(DiscoverAdd discoverAdd);

    void onRewind();

    void onBlock();

    void reportItem(int position, String targetId, String reason);

    void onLike();

    void onDismiss();

    void setTab(int tab);

    void sendMessage(String text, String gifUrl, String userId);

    void onCopy(String text);

    void uploadPhoto(String userId, String fileName, String mimeType, File file);

    void removeItem(String id);
}
