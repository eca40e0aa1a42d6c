package com.cybelio.mormaii.mormaiipulse.models;

/**
 * Reply type of IPerfilService.getPerfil; no member is read.
 */
public class Perfil {
}
