/*
 * Adds fid and the vote lists to a MainTopicModel, reusing ForumTopicModel's UserVote and
 * VoteOptions types. One JSON object fills both the topic fields and the vote data.
 */
package com.dratetia.libraries.clcommunity.model.forum;

import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import java.util.List;

/**
 * PK（投票）话题
 */
public class VoteTopicModel extends MainTopicModel {
    public String fid;
    /**
     * Both lists are null, not empty, when the JSON omits them.
     */
    public List<ForumTopicModel.UserVote> user_vote;
    public List<ForumTopicModel.VoteOptions> vote_options;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public List<ForumTopicModel.UserVote> getUser_vote() {
        return user_vote;
    }

    public void setUser_vote(List<ForumTopicModel.UserVote> user_vote) {
        this.user_vote = user_vote;
    }

    public List<ForumTopicModel.VoteOptions> getVote_options() {
        return vote_options;
    }

    public void setVote_options(List<ForumTopicModel.VoteOptions> vote_options) {
        this.vote_options = vote_options;
    }

}
