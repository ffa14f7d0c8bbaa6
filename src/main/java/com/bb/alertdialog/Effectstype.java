package com.bb.alertdialog;

/**
 * How NiftyDialogBuilder shows its panel: SlideBottom slides it up from below while fading in.
 */
public enum Effectstype {
	SlideBottom
}
