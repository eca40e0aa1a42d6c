package com.cybelio.mormaii.mormaiipulse;

/**
 * The profile's "Ajuda" entry: the same help screen as HelpCenterActivity.
 */
public class HelpActivity extends HelpCenterActivity {
}
