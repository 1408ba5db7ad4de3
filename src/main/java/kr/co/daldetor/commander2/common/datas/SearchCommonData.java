/*
 * Pairs a list of MatchIdx entries with a success flag. The constructor starts the list empty
 * rather than null, so getMatchList stays non-null until setMatchList is given null, and the flag
 * starts false.
 */
package kr.co.daldetor.commander2.common.datas;

import java.util.ArrayList;
import java.util.List;

public class SearchCommonData {
    private List<MatchIdx> matchList;
    private boolean isMatchSuccessed;

    public SearchCommonData () {
        matchList = new ArrayList<>();
    }

    public List<MatchIdx> getMatchList() {
        return matchList;
    }

    public void setMatchList(List<MatchIdx> matchList) {
        this.matchList = matchList;
    }

    public boolean isMatchSuccessed() {
        return isMatchSuccessed;
    }

    public void setMatchSuccessed(boolean matchSuccessed) {
        isMatchSuccessed = matchSuccessed;
    }
}
