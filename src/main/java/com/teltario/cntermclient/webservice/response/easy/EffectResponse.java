/*
 * Holds a reply with an integer code and an EffectNRankInfo payload carrying two ints, effect and
 * rank, through plain getters and setters. Nothing is validated. Unset ints read as 0 and an unset
 * msg reads as null.
 */
package com.teltario.cntermclient.webservice.response.easy;

public class EffectResponse {

    private int code;
    private EffectNRankInfo msg;
    
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public EffectNRankInfo getMsg() {
        return msg;
    }

    public void setMsg(EffectNRankInfo msg) {
        this.msg = msg;
    }

    /**
     * This is a non-static inner class, so creating one needs an enclosing EffectResponse
     * instance.
     */
    public class EffectNRankInfo{
        private int effect;
        private int rank;
        
        public int getEffect() {
            return effect;
        }

        public void setEffect(int effect) {
            this.effect = effect;
        }
        
        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }
        
    }
}
