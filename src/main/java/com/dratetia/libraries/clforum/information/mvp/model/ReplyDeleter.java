package com.dratetia.libraries.clforum.information.mvp.model;

/**
 * The reply list's deletions. The screen sends them itself (ReportService.deleteReply and
 * deleteOwnReply) and hands this to its presenter, which calls nothing on it.
 */
public class ReplyDeleter {
}
