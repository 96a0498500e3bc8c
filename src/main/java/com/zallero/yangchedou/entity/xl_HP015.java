/*
 * A mutable holder pairing a success flag and message with two int counters, point amounts, a
 * ticket name, a path and a hasAward flag. Getters and setters pass values straight through
 * without checks. accountPoints and awardPoints are kept as String while total and continuous are
 * int, so any arithmetic on points needs the caller to parse them first.
 */
package com.zallero.yangchedou.entity;

public  class  xl_HP015 {
   private String message;
   private int total;
   private String accountPoints;
   private int continuous;
   private String awardPoints;
   private String ticketName;
   private String shake;
   private String path;
   private boolean success;
   /**
    * hasAward defaults to false, so an instance whose setter never ran reads as having no award.
    */
   private boolean hasAward;

   public String getMessage() {
       return message;
   }

   public void setMessage(String message) {
       this.message = message;
   }

   public int getTotal() {
       return total;
   }

   public void setTotal(int total) {
       this.total = total;
   }

   public String getAccountPoints() {
       return accountPoints;
   }

   public void setAccountPoints(String accountPoints) {
       this.accountPoints = accountPoints;
   }

   public int getContinuous() {
       return continuous;
   }

   public void setContinuous(int continuous) {
       this.continuous = continuous;
   }

   public String getAwardPoints() {
       return awardPoints;
   }

   public void setAwardPoints(String awardPoints) {
       this.awardPoints = awardPoints;
   }

   public String getTicketName() {
       return ticketName;
   }

   public void setTicketName(String ticketName) {
       this.ticketName = ticketName;
   }

   public String getShake() {
       return shake;
   }

   public void setShake(String shake) {
       this.shake = shake;
   }

   public String getPath() {
       return path;
   }

   public void setPath(String path) {
       this.path = path;
   }

   public boolean isSuccess() {
       return success;
   }

   public void setSuccess(boolean success) {
       this.success = success;
   }

   public boolean isHasAward() {
       return hasAward;
   }

   public void setHasAward(boolean hasAward) {
       this.hasAward = hasAward;
   }

   /**
    * Prints all ten fields in declaration order. A null string appears as the text null inside the
    * quotes, e.g. path='null', so the output cannot tell a null from the literal word.
    */
   @Override
   public String toString() {
       return "xl_HP015{" +
               "message='" + message + '\'' +
               ", total=" + total +
               ", accountPoints='" + accountPoints + '\'' +
               ", continuous=" + continuous +
               ", awardPoints='" + awardPoints + '\'' +
               ", ticketName='" + ticketName + '\'' +
               ", shake='" + shake + '\'' +
               ", path='" + path + '\'' +
               ", success=" + success +
               ", hasAward=" + hasAward +
               '}';
   }
}
