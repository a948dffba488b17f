/*
 * Mutable holder of everything needed to store an outgoing message. The caller gets an empty
 * instance from createInstance, fills it through the setters, and later code reads the same values
 * back through the matching getters. No setter checks or converts its argument, and nothing ties
 * the fields to each other, so a partly filled instance is possible and every reference field
 * reads as null until it is set.
 */
package ru.pelraro.data.entities;

import ru.pelraro.logic.cmd.sendmessage.SendMessageReason;
import ru.pelraro.logic.cmd.sendmessage.SendMessageType;
import ru.pelraro.logic.content.MailItemTransactionCategory;

/**
 * A message to send: addresses, subject, bodies and how it came to be sent. sendingModeMessageId
 * is the id of the message it answers.
 */
public class SendMessagePersistParamsImpl {

    /**
     * Each String field holds exactly what its setter was last given, null included. The to, cc
     * and bcc addresses are single strings, so a list of recipients is kept in whatever joined
     * form the caller chose.
     */
    private String from;
    private String to;
    private String login;
    private String cc;
    private String bcc;
    private String subject;
    /**
     * The plain and HTML bodies are stored independently, and setting one leaves the other
     * untouched, so both, either or neither may be present.
     */
    private String messageBodyPlain;
    private String messageBodyHtml;
    /**
     * A primitive, so an instance whose date was never set reads 0 rather than null.
     */
    private long sendDate;
    private String htmlBodyFactory;
    private MailItemTransactionCategory transactionCategory;
    private SendMessageType sendMessageType;
    private SendMessageReason sendMessageReason;
    /**
     * Stays null unless setSendingModeMessageId is called.
     */
    private String sendingModeMessageId;

    /**
     * A static factory that does the same as the implicit no-argument constructor: each call
     * returns a new instance with nothing set.
     */
    public static SendMessagePersistParamsImpl createInstance() {
        return new SendMessagePersistParamsImpl();
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getCc() {
        return cc;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public String getBcc() {
        return bcc;
    }

    public void setBcc(String bcc) {
        this.bcc = bcc;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMessageBodyPlain() {
        return messageBodyPlain;
    }

    public void setMessageBodyPlain(String messageBodyPlain) {
        this.messageBodyPlain = messageBodyPlain;
    }

    public String getMessageBodyHtml() {
        return messageBodyHtml;
    }

    public void setMessageBodyHtml(String messageBodyHtml) {
        this.messageBodyHtml = messageBodyHtml;
    }

    public long getSendDate() {
        return sendDate;
    }

    public void setSendDate(long sendDate) {
        this.sendDate = sendDate;
    }

    public String getHtmlBodyFactory() {
        return htmlBodyFactory;
    }

    public void setHtmlBodyFactory(String htmlBodyFactory) {
        this.htmlBodyFactory = htmlBodyFactory;
    }

    public MailItemTransactionCategory getTransactionCategory() {
        return transactionCategory;
    }

    public void setTransactionCategory(MailItemTransactionCategory transactionCategory) {
        this.transactionCategory = transactionCategory;
    }

    public SendMessageType getSendMessageType() {
        return sendMessageType;
    }

    public void setSendMessageType(SendMessageType sendMessageType) {
        this.sendMessageType = sendMessageType;
    }

    public SendMessageReason getSendMessageReason() {
        return sendMessageReason;
    }

    public void setSendMessageReason(SendMessageReason sendMessageReason) {
        this.sendMessageReason = sendMessageReason;
    }

    public String getSendingModeMessageId() {
        return sendingModeMessageId;
    }

    public void setSendingModeMessageId(String sendingModeMessageId) {
        this.sendingModeMessageId = sendingModeMessageId;
    }
}
