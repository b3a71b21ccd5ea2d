package com.quasator.finq.structures;

import java.io.Serializable;

/**
 * Serializable holder pairing a topic ID and name with a stored question total, which nothing here
 * recomputes.
 */
public class QATopicDetails implements Serializable {
    private int TopicID;
    private String Topic;
    private int totalQuestions;

    public int getTopicID() {
        return TopicID;
    }

    public void setTopicID(int topicID) {
        TopicID = topicID;
    }

    public String getTopic() {
        return Topic;
    }

    public void setTopic(String topic) {
        Topic = topic;
    }

    public int getTotalQuestions() {
        return totalQuestions;
    }

    public void setTotalQuestions(int totalQuestions) {
        this.totalQuestions = totalQuestions;
    }
}
