package com.cybelio.mormaii.mormaiipulse.models;

import java.io.Serializable;

/**
 * City of the older CPTEC weather model (CptecData.cidade); no member is read.
 */
public class CptecCity implements Serializable {
}
