package com.alvoto.vcrypt.tracker.rules;

import com.alvoto.vcrypt.bean.VScoreAction;

import java.util.List;

/**
 * Contains all the actions for the associated Score Template that is extracted
 * from the rule it came from
 */
public class ScoreAction {
	/** The score action this came from */
	private VScoreAction vScoreAction;

	/** list of action objects */
	private List actionList;

	/** list of alert objects */
	private List alertList;

	/**
	 * constructor
	 * 
	 * @param scoreAction
	 *            the score action this good stuff came from
	 * @param actionList
	 *            the list of action objects
	 * @param alertList
	 *            the list of alert objects
	 */
	public ScoreAction(VScoreAction scoreAction, List actionList, List alertList) {
		this.vScoreAction = scoreAction;
		// Both lists are stored as given; they are not copied and may be null.
		this.actionList = actionList;
		this.alertList = alertList;
	}

	public VScoreAction getVScoreAction() {
		return vScoreAction;
	}

	public List getActionList() {
		return actionList;
	}

	public List getAlertList() {
		return alertList;
	}
}
