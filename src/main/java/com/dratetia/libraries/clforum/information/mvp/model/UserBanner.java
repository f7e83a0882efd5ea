package com.dratetia.libraries.clforum.information.mvp.model;

/**
 * The reply list's bans. The screen lifts them itself (ReportService.unbanUser) and hands this to
 * its presenter, which calls nothing on it.
 */
public class UserBanner {
}
