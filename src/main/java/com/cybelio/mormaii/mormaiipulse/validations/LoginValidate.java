/*
 * Checks the text of a set of Android EditText fields for a given form and collects Portuguese
 * error messages. A caller gets the shared instance via getInstance with its fields, then calls
 * validate with the form type. Each field is recognised by its hint text, which decides which
 * checks apply to it. Each failing check also sets the message as the field's error, so the
 * messages show on screen and come back in the list.
 */
package com.cybelio.mormaii.mormaiipulse.validations;

import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginValidate {

    private static final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    private Pattern pattern;
    private Matcher matcher;

    private List<EditText> editTextItems;
    private List<String> errors;
    private List<ValidateType> validateOptions;

    private static LoginValidate instance = null;

    public enum ValidateForm {
        LOGIN, CREATE, UPDATE, RESETPASSWORD
    }

    private enum ValidateType {
        EMAIL, EMPTY, MAXLENGTH, MINLENGTH, CONFIRMATION;
    }

    public LoginValidate() {
        if (validateOptions == null)
            validateOptions = new ArrayList<>();

        validateOptions.add(ValidateType.EMAIL);
        validateOptions.add(ValidateType.EMPTY);
        validateOptions.add(ValidateType.MAXLENGTH);
        validateOptions.add(ValidateType.MINLENGTH);
    }

    /**
     * Reuses one instance across calls, replacing its fields and starting a new error list each
     * time; validate adds to that list, so calling validate twice without calling getInstance
     * again adds the second run's errors to the first.
     */
    public static LoginValidate getInstance(List<EditText> editTextItems) {
        if (instance == null)
            instance = new LoginValidate();

        instance.editTextItems = editTextItems;
        instance.errors = new ArrayList<>();

        return instance;
    }

    /**
     * Runs the checks for the form on each field in list order. Each check is called once to test
     * and again to get the message it adds, so a failing field has its error set twice. An empty
     * field hinted "Email" adds both "E-Mail inválido." and "Email deve ser preenchido."
     */
    public List<String> validate(ValidateForm validateForm) throws Exception {

        String password = "";
        String confirmarPassword = "";

        for (EditText editText : editTextItems) {
            if (validateForm == ValidateForm.LOGIN) {
                if (!isValidEmail(editText).isEmpty())      errors.add(isValidEmail(editText));
                if (!isEmptyField(editText).isEmpty())      errors.add(isEmptyField(editText));
                if (!isPasswordOutOfBound(editText).isEmpty())      errors.add(isPasswordOutOfBound(editText));

            } else if (validateForm == ValidateForm.CREATE) {
                if (!isValidEmail(editText).isEmpty())      errors.add(isValidEmail(editText));
                if (!isEmptyField(editText).isEmpty())      errors.add(isEmptyField(editText));
                if (!isPasswordOutOfBound(editText).isEmpty())      errors.add(isPasswordOutOfBound(editText));

                // Only CREATE keeps the password and its repetition, to compare them once all
                // fields have been seen.
                if (editText.getHint().equals("Senha"))      password = editText.getText().toString();
                if (editText.getHint().equals("Repetir Senha"))      confirmarPassword = editText.getText().toString();

            } else if (validateForm == ValidateForm.UPDATE) {
                if (!isValidEmail(editText).isEmpty())      errors.add(isValidEmail(editText));

            } else if (validateForm == ValidateForm.RESETPASSWORD) {
                if (!isValidEmail(editText).isEmpty())      errors.add(isValidEmail(editText));
            }
        }

        // Runs after the loop because the two password fields may appear in any order in the list.
        if (validateForm == ValidateForm.CREATE)
            if (!isPasswordConfirmated(password, confirmarPassword).isEmpty())      errors.add(isPasswordConfirmated(password, confirmarPassword));

        return errors;
    }

    /**
     * Only fields hinted "Email" or "Usuário" are matched against the pattern; any other field
     * returns "".
     */
    public String isValidEmail(EditText editText) {
        if (editText.getHint().equals("Email") || editText.getHint().equals("Usuário")) {
            pattern = Pattern.compile(EMAIL_PATTERN);
            matcher = pattern.matcher(editText.getText());
            if (!matcher.matches()) {
                editText.setError("E-Mail inválido.");
                return "E-Mail inválido.";
            }
        }
        return "";
    }

    public String isEmptyField(EditText editText) {
        // Trimming makes a field of only spaces count as empty; the message starts with the hint,
        // as in "Senha deve ser preenchido.".
        if (editText.getText().toString().trim().isEmpty()) {
            editText.setError(editText.getHint() + " deve ser preenchido.");
            return editText.getHint() + " deve ser preenchido.";
        }
        return "";
    }

    public String isPasswordOutOfBound(EditText editText) {
        // Applies only to the field hinted "Senha", so "Repetir Senha" gets no length check;
        // "abc12", with 5 characters, fails.
        if (editText.getHint().equals("Senha") && (editText.getText().length() < 6)) {
            editText.setError(editText.getHint() + " conter no mínimo 6 caracteres.");
            return editText.getHint() + " conter no mínimo 6 caracteres.";
        }
        return "";
    }

    public String isPasswordConfirmated(String password, String passwordConfirmation) {
        // If either value is blank, no mismatch is reported, since the empty-field check covers
        // that case. The comparison itself does not trim: "abc123" and "abc123 " do not match.
        if (!password.trim().isEmpty() && !passwordConfirmation.trim().isEmpty())
            if (!password.equals(passwordConfirmation)) {
                return "Senha e Confirmação não conferem.";
            }
        return "";
    }
}
