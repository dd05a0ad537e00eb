/*
 * Pairs a getFeedbackService answer with the FeedbackQueryService it answers and the
 * FeedbackService entries listed. Three constructors let the result carry nothing, only the query,
 * or the query and its list, so a result without a list can still name its query.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.FeedbackQueryService;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.FeedbackService;

import java.util.List;

/**
 * Result of Session.getFeedbackService: the query it answers and the services listed.
 */
public class GetFeedbackServiceResult extends PlatformResult {

    /**
     * Stays null only when the id-only constructor builds the result.
     */
    private FeedbackQueryService query;
    private List<FeedbackService> list;

    public GetFeedbackServiceResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getFeedbackService;
    }

    public GetFeedbackServiceResult(int requestId, FeedbackQueryService query) {
        this(requestId);
        this.query = query;
    }

    public GetFeedbackServiceResult(int requestId, FeedbackQueryService query, List<FeedbackService> list) {
        this(requestId);
        this.query = query;
        this.list = list;
    }

    public FeedbackQueryService getQuery() {
        return query;
    }

    public List<FeedbackService> getFeedbackServiceList() {
        return list;
    }
}
