/*
 * Shows the signed-in user's profile options as a list and lets the user edit gender, weight,
 * birthday, height and news feed, open the water, help and about screens, or log out. The User
 * comes from the fragment arguments in onCreateView, which also wires the list click and the
 * logout callback; onViewCreated then builds the list adapter from that user, so the two must run
 * in that order. Each edit dialog shows a progress dialog, sends the new value through
 * updateUserData, and updates the list row right away, while the Retrofit reply only closes the
 * progress dialog and shows a toast. A data callback registered with the application stores the
 * band's sleep, sport and heart-rate lists under the same user.
 */
package com.cybelio.mormaii.mormaiipulse.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.brinomex.smablelib.entity.ISmaCmd;
import com.brinomex.smablelib.entity.SmaHeartRate;
import com.brinomex.smablelib.entity.SmaSleep;
import com.brinomex.smablelib.entity.SmaSport;
import com.facebook.FacebookSdk;
import com.cybelio.mormaii.mormaiipulse.AboutActivity;
import com.cybelio.mormaii.mormaiipulse.Callbacks.IUpdateDataCallback;
import com.cybelio.mormaii.mormaiipulse.Callbacks.LoginCallback;
import com.cybelio.mormaii.mormaiipulse.Dao.Dao;
import com.cybelio.mormaii.mormaiipulse.Dao.HeartRateDao;
import com.cybelio.mormaii.mormaiipulse.Dao.LoginDao;
import com.cybelio.mormaii.mormaiipulse.Dao.SleepDao;
import com.cybelio.mormaii.mormaiipulse.Dao.StepDao;
import com.cybelio.mormaii.mormaiipulse.HelpActivity;
import com.cybelio.mormaii.mormaiipulse.MainActivity;
import com.cybelio.mormaii.mormaiipulse.R;
import com.cybelio.mormaii.mormaiipulse.StartApplication;
import com.cybelio.mormaii.mormaiipulse.WaterActivity;
import com.cybelio.mormaii.mormaiipulse.adapters.PerfilListViewAdapter;
import com.cybelio.mormaii.mormaiipulse.interfaces.IUser;
import com.cybelio.mormaii.mormaiipulse.models.PerfilItemList;
import com.cybelio.mormaii.mormaiipulse.models.User;
import com.cybelio.mormaii.mormaiipulse.models.UserCreateAccountInformation;
import com.cybelio.mormaii.mormaiipulse.util.CustomAlertDialog;
import com.cybelio.mormaii.mormaiipulse.util.DateUtil;
import com.cybelio.mormaii.mormaiipulse.util.UserUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A simple {@link Fragment} subclass.
 */
public class PerfilOptionsFragment extends BaseFragment {
    /**
     * Its logout success callback, set in onCreateView, reopens MainActivity with a "logout" flag.
     */
    LoginDao loginDao;
    User mUser;
    /**
     * Locale shared by both date formats below and by the dd/MM/yyyy formatter used to prefill the
     * birthday picker.
     */
    final Locale myLocale = new Locale("pt", "BR");
    /**
     * Argument key under which the caller must store a Serializable User before the view is
     * created.
     */
    static final String USER_DATA = "USER";
    /**
     * Row labels in list order; getListItens reads them by index and onClickList switches on the
     * same positions, so reordering them changes which action each row runs.
     */
    String[] info = new String[]{"Gênero", "Peso Atual", "Idade", "Altura", "Feed de Notícias", "Consumo de Água", "Ajuda", "Sobre", "Sair"};
    ListView lv_options;
    /**
     * Request body for the feed update; each sports change overwrites its list, and the same
     * instance is reused for every feed request.
     */
    UserCreateAccountInformation userFeed = new UserCreateAccountInformation();
    /**
     * The gender value sent to the server is the index in this list, so "Masculino" goes as 0,
     * "Feminino" as 1 and "Outro" as 2; a spinner entry not found here gives indexOf -1, which is
     * sent as "-1".
     */
    private final List<String> genderArray = Arrays.asList(
            "Masculino", "Feminino", "Outro"
    );
    Handler mHandler = new Handler();
    /**
     * Static, so it is shared by every instance of this fragment; openProgress assigns it.
     */
    static ProgressDialog mProgressDialog;
    static Handler mProgressHandler = new Handler();
    /**
     * Set in onCreateView from a string resource and used by openProgress when the given message
     * is blank, so it is null until a view has been created.
     */
    static String alertDefaultMessage;
    /**
     * Registered with StartApplication in onCreateView; each method stores the received list
     * through its DAO under the current mUser, and any Throwable from the store becomes a generic
     * error toast instead of reaching the caller.
     */
    IUpdateDataCallback mIUpdateDataCallback = new IUpdateDataCallback() {
        @Override
        public void onRecievedSleepData(List<SmaSleep> smaSleeps) {
            try {
                SleepDao.getInstance(getContext(), mUser).create(smaSleeps);

            } catch (Throwable throwable) {
                Toast.makeText(getContext(), getContext().getString(R.string.generic_error), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onRecievedSportData(List<SmaSport> smaSports) {
            try {
                StepDao.getInstance(getContext(), mUser).create(smaSports);

            } catch (Throwable throwable) {
                Toast.makeText(getContext(), getContext().getString(R.string.generic_error), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onRecievedHeartRateData(List<SmaHeartRate> smaHeartRates) {
            try {
                HeartRateDao.getInstance(getContext(), mUser).create(smaHeartRates);
            } catch (Throwable throwable) {
                Toast.makeText(getContext(), getContext().getString(R.string.generic_error), Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Matches the unpadded day/month/year text assembled in the birthday dialog, for example
     * "5/3/1990" for 5 March 1990.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("d/M/yyyy", myLocale);
    /**
     * Wire format for the birthday, with milliseconds and a numeric zone offset, for example
     * "1990-03-05T00:00:00.000-0300" for a device three hours behind UTC.
     */
    SimpleDateFormat dateParser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", myLocale);

    PerfilListViewAdapter perfilListViewAdapter;
    SharedPreferences mSharedPreferences;
    SharedPreferences.Editor prefEditor;

    ScrollView mScrollView;

    private static final int REQUEST_BIND = 0;

    private static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";
    private static final String ACTION_NOTIFICATION_LISTENER_SETTINGS = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";
    AlertDialog enableNotificationListenerAlertDialog;

    public PerfilOptionsFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_perfil_options, container, false);

        // Requires arguments carrying the user; if the fragment was created without them,
        // getArguments returns null and this line throws.
        mUser = (User) getArguments().getSerializable(USER_DATA);
        // Stored in the static default used by openProgress.
        alertDefaultMessage = getContext().getString(R.string.progress_waiting);

        loginDao = LoginDao.getInstance(getContext(), mUser);
        loginDao.setLoginCallback(new LoginCallback() {
            @Override
            public void onSuccess() {
                // Runs after LoginDao reports a successful logout, which is started from the
                // confirmation dialog of the last row.
                Intent it = new Intent(getContext(), MainActivity.class);
                it.putExtra("logout", true);
                startActivity(it);
            }
        });

        lv_options = (ListView) view.findViewById(R.id.lv_links);
        lv_options.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Forwards only the row position; onClickList decides the action from it.
                onClickList(i);
            }
        });

        // Points the application's band data callback at this fragment, so data received later is
        // saved under mUser.
        StartApplication.setUpdateDataCallback(mIUpdateDataCallback);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Preferences file named "NOTIFICATION"; onClickList opens an editor on it for each click.
        mSharedPreferences = getActivity().getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE);
        // Looked up in the activity's layout, not in this fragment's view.
        mScrollView = (ScrollView) getActivity().findViewById(R.id.scrow_perfil);
        // Safe to build here because onCreateView has already set mUser and lv_options.
        setDefaultValue();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void setDefaultValue() {
        perfilListViewAdapter = new PerfilListViewAdapter(getContext(), getListItens());
        lv_options.setAdapter(perfilListViewAdapter);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Builds the nine rows, pairing each label in info with the user's current value; posicao
     * advances once per row, so the nine adds use exactly the nine labels in order.
     */
    public List<PerfilItemList> getListItens() {
        int posicao = 0;
        List<PerfilItemList> listNews = new ArrayList<PerfilItemList>();
        // Maps "m" or "M" to the male string, "f" or "F" to the female string and anything else to
        // the other string; this runs before the empty check below, so getGender must not return
        // null.
        String gender = mUser.getGender().equalsIgnoreCase("m") ? getContext().getString(R.string.user_gender_male) : mUser.getGender().equalsIgnoreCase("f") ? getContext().getString(R.string.user_gender_female) : getContext().getString(R.string.user_gender_o);
        listNews.add(new PerfilItemList(info[posicao++], mUser.getGender().isEmpty() ? "" : gender));
        // Empty fields show an empty value; otherwise the stored text is put into the unit
        // template, for example weight "70" formatted by user_perfil_weight.
        listNews.add(new PerfilItemList(info[posicao++], mUser.getWeight().isEmpty() ? "" : String.format(getContext().getString(R.string.user_perfil_weight), mUser.getWeight())));
        // A null birthday shows nothing; otherwise DateUtil turns the date into the text shown in
        // the Idade row.
        listNews.add(new PerfilItemList(info[posicao++], mUser.getBirthday() == null ? "" : DateUtil.getInstance().calculateBirthday(mUser.getBirthday())));
        listNews.add(new PerfilItemList(info[posicao++], mUser.getHeight().isEmpty() ? "" : String.format(getContext().getString(R.string.user_perfil_height), mUser.getHeight())));
        // An empty sports list is the "all sports" feed (see case 4).
        listNews.add(new PerfilItemList(info[posicao++], mUser.getFeed().isEmpty() ? "Todos os Esportes" : "Padrão"));
        listNews.add(new PerfilItemList(info[posicao++], ""));
        listNews.add(new PerfilItemList(info[posicao++], ""));
        listNews.add(new PerfilItemList(info[posicao++], ""));
        // Last row, position 8, which opens the logout confirmation.
        listNews.add(new PerfilItemList(info[posicao++], getContext().getString(R.string.logout)));
        return listNews;
    }

    /**
     * Runs the action for a clicked row; positions 0 to 3 open edit dialogs only when there is a
     * connection, 4 opens the feed dialog with no connection check, 5 to 7 start other activities
     * and 8 asks to log out.
     */
    private void onClickList(int position) {

        prefEditor = mSharedPreferences.edit();

        switch (position) {

            case 0: // Genero
                // Without a connection no dialog opens for this row; the same check guards weight,
                // birthday and height.
                if (hasConnection()) {
                    final CustomAlertDialog builder = new CustomAlertDialog(getContext(),
                            R.layout.layout_dialog_gender,
                            getContext().getString(R.string.user_gender),
                            CustomAlertDialog.Option.GENDER);

                    if (mUser != null) {
                        // Preselects the spinner entry equal to the user's current gender text
                        // from UserUtil; with no match the selection stays at index 0.
                        int cont = 0;
                        Spinner spinner = (Spinner) builder.getmView().findViewById(R.id.field_gender);
                        for (int i = 0; i < spinner.getCount(); i++) {
                            if (spinner.getItemAtPosition(i).equals(UserUtil.getGender(mUser.getGender()))) {
                                cont = i;
                            }
                        }
                        spinner.setSelection(cont);
                    }

                    builder.setPositiveButton(getContext().getString(R.string.alert_dialog_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The progress dialog opened here is closed by the update callback,
                            // whether the request succeeds or fails.
                            startProgress(getContext(),
                                    getContext().getString(R.string.user_gender),
                                    getContext().getString(R.string.progress_editing));

                            Spinner spinner =
                                    (Spinner) builder.getmView().findViewById(R.id.field_gender);
                            // Sends the index of the chosen label in genderArray, as a string that
                            // updateUserData parses back to an Integer for the gender endpoint.
                            updateUserData("gender", String.valueOf(genderArray.indexOf(spinner.getSelectedItem().toString())), new String[0]);
                            String g = spinner.getSelectedItem().toString();
                            // The row is changed before the server answers, so it shows the new
                            // value even when the request later fails.
                            perfilListViewAdapter.changeItem(position, g);
                        }
                    });
                    builder.setNegativeButton(getContext().getString(R.string.alert_dialog_cancel), (dialog, which) -> {
                    });
                    android.support.v7.app.AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    // Buttons are colored after show because the dialog's buttons are only
                    // available once it has been shown.
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getContext(), R.color.statusBarHome));
                    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getContext(), R.color.statusBarHome));
                }
                break;

            case 1: // Peso
                if (hasConnection()) {

                    final CustomAlertDialog builder = new CustomAlertDialog(getContext(),
                            R.layout.layout_dialog_weight,
                            getContext().getString(R.string.user_weight),
                            CustomAlertDialog.Option.OTHERS);

                    final TextView weight = (TextView) builder.getmView().findViewById(R.id.field_weight);

                    builder.setPositiveButton(getContext().getString(R.string.alert_dialog_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // An empty field or a value of 0 is refused with a warning toast and
                            // nothing is sent; text that is not a whole number makes
                            // Integer.valueOf throw NumberFormatException.
                            if (!weight.getText().toString().isEmpty() && Integer.valueOf(weight.getText().toString()) != 0) {
                                startProgress(getContext(),
                                        getContext().getString(R.string.user_weight),
                                        getContext().getString(R.string.progress_editing));

                                // The weight is sent exactly as typed, as a string field.
                                updateUserData("weight", weight.getText().toString(), new String[0]);
                                perfilListViewAdapter.changeItem(position, String.format(getContext().getString(R.string.user_perfil_weight), weight.getText().toString()));

                            } else {
                                Toast.makeText(FacebookSdk.getApplicationContext(), getString(R.string.weigth_quantity_message_dialog_warning), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    builder.setNegativeButton(getContext().getString(R.string.alert_dialog_cancel), (dialog, which) -> {
                    });
                    android.support.v7.app.AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getContext(), R.color.statusBarHome));
                    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getContext(), R.color.statusBarHome));
                }
                break;

            case 2: // Idade
                if (hasConnection()) {
                    // Current time, used as the latest date the picker allows, so a birthday
                    // cannot be in the future.
                    Calendar calendar = Calendar.getInstance();
                    final CustomAlertDialog builder = new CustomAlertDialog(getContext(),
                            R.layout.layout_dialog_birthday,
                            getContext().getString(R.string.user_birthday),
                            CustomAlertDialog.Option.OTHERS);
                    final DatePicker datePicker =
                            (DatePicker) builder.getmView().findViewById(R.id.dp_birthdate);
                    datePicker.setMaxDate(calendar.getTimeInMillis());

                    if (mUser.getBirthday() != null) {
                        // Formatting as dd/MM/yyyy gives fixed positions: "05/03/1990" yields year
                        // 1990 from 6 to 10, month "03" from 3 to 5 which becomes 2 because the
                        // picker counts months from 0, and day 5 from 0 to 2.
                        String mBirthdate = new SimpleDateFormat("dd/MM/yyyy", myLocale).format(mUser.getBirthday());

                        datePicker.updateDate(
                                Integer.parseInt(mBirthdate.substring(6, 10)), // Year
                                Integer.parseInt(mBirthdate.substring(3, 5)) - 1, // Month
                                Integer.parseInt(mBirthdate.substring(0, 2))); // Day
                    }

                    builder.setPositiveButton(getContext().getString(R.string.alert_dialog_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                startProgress(getContext(),
                                        getContext().getString(R.string.user_birthday),
                                        getContext().getString(R.string.progress_editing));
                                // DatePicker months start at 0, so March comes back as 2 and
                                // becomes 3 here.
                                int mMonth = datePicker.getMonth() + 1;
                                // Builds the unpadded text matching simpleDateFormat and parses it
                                // to local midnight of the chosen day, for example day 5, month 3,
                                // year 1990 giving "5/3/1990".
                                Date birthday = simpleDateFormat.parse(datePicker.getDayOfMonth() + "/" + mMonth + "/" + datePicker.getYear());
                                // Unlike the other fields, the birthday is also written into the
                                // local user object before the request is sent.
                                mUser.setBirthdayParams(dateParser.format(birthday));
                                updateUserData("birthday",
                                        dateParser.format(birthday), new String[0]);
                                perfilListViewAdapter.changeItem(position, DateUtil.getInstance().calculateBirthday(birthday));
                            } catch (ParseException e) {
                                // A parse failure is only logged; no update is sent and the row
                                // keeps its old value.
                                Log.e("Error", e.getMessage());
                            }
                        }
                    });
                    builder.setNegativeButton(getContext().getString(R.string.alert_dialog_cancel), (dialog, which) -> {
                    });
                    android.support.v7.app.AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getContext(), R.color.statusBarHome));
                    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getContext(), R.color.statusBarHome));
                }
                break;
            case 3: // Altura
                if (hasConnection()) {

                    final CustomAlertDialog builder = new CustomAlertDialog(getContext(),
                            R.layout.layout_dialog_height,
                            getContext().getString(R.string.user_height_cm),
                            CustomAlertDialog.Option.OTHERS);
                    final TextView heightField = (TextView) builder.getmView().findViewById(R.id.field_height);
                    builder.setPositiveButton(getContext().getString(R.string.alert_dialog_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startProgress(getContext(),
                                    getContext().getString(R.string.user_height),
                                    getContext().getString(R.string.progress_editing));
                            // The height text is sent as typed, with no empty or zero check like
                            // the weight dialog has.
                            updateUserData("height", heightField.getText().toString(), new String[0]);
                            perfilListViewAdapter.changeItem(position, String.format(getContext().getString(R.string.user_perfil_height), heightField.getText().toString()));
                        }
                    });
                    builder.setNegativeButton(getContext().getString(R.string.alert_dialog_cancel), (dialog, which) -> {
                    });
                    android.support.v7.app.AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getContext(), R.color.statusBarHome));
                    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getContext(), R.color.statusBarHome));
                }
                break;

            case 4: // Feed de Noticias
                // Built without the connection check used by the rows above, and it opens no
                // progress dialog.
                android.support.v7.app.AlertDialog.Builder builder = new CustomAlertDialog(getContext(),
                        R.layout.layout_dialog_feed,
                        "Escolha as notícias que deseja:",
                        CustomAlertDialog.Option.OTHERS);
                // The default feed sends this fixed list of seven sports; the value argument is
                // not used for the sports key.
                builder.setNegativeButton("Padrão",
                        (dialogInterface, i) -> {
                            updateUserData("sports", "",
                                    new String[]{"surf", "ciclismo", "triathlon", "skate",
                                            "mergulho", "natação", "windsurf"});
                            perfilListViewAdapter.changeItem(position, "Padrão");
                            Toast.makeText(getContext(), "Feed Padrão escolhido com sucesso", Toast.LENGTH_LONG).show();
                        });
                builder.setPositiveButton("Todos os Esportes",
                        (dialogInterface, i) -> {
                            // An empty sports list selects all sports, matching the empty-feed
                            // case shown by getListItens.
                            updateUserData("sports", "", new String[0]);
                            perfilListViewAdapter.changeItem(position, "Todos os Esportes");
                            Toast.makeText(getContext(), "Todos os esportes escolhido com sucesso", Toast.LENGTH_LONG).show();
                        });
                android.support.v7.app.AlertDialog alertDialog = builder.create();
                alertDialog.show();
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getContext(), R.color.statusBarHome));
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getContext(), R.color.statusBarHome));
                break;
            case 5: //consumo de agua
                Intent i = new Intent(getContext(), WaterActivity.class);
                startActivity(i);
                break;
            case 6:
                Intent help = new Intent(getContext(), HelpActivity.class);
                startActivity(help);
                break;
            case 7:
                Intent about = new Intent(getContext(), AboutActivity.class);
                startActivity(about);
                break;
            case 8: // Sair
                // A plain confirmation dialog; only its confirm button calls logout, whose success
                // callback was set in onCreateView.
                android.support.v7.app.AlertDialog.Builder builder1 = new android.support.v7.app.AlertDialog.Builder(getContext());
                builder1.setTitle(getString(R.string.alert_dialog_warning));
                builder1.setMessage("Tem certeza que deseja sair ?");
                builder1.setNegativeButton(getString(R.string.alert_dialog_cancel), (dialogInterface, i1) -> {
                });
                builder1.setPositiveButton(getString(R.string.alert_dialog_confirm), (dialogInterface, i1) -> loginDao.logout());
                android.support.v7.app.AlertDialog alertDialog1 = builder1.create();
                alertDialog1.show();
                alertDialog1.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getContext(), R.color.statusBarHome));
                alertDialog1.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getContext(), R.color.statusBarHome));
                break;

        }
    }

    @Override
    public void connectBand() {
        // Tells the user to connect the band, with a single OK button that only closes the dialog.
        android.support.v7.app.AlertDialog a = new android.support.v7.app.AlertDialog.Builder(getContext()).create();
        a.setTitle(getContext().getString(R.string.connection_error));
        a.setMessage(getContext().getString(R.string.connect_band));
        a.setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(R.string.alert_dialog_ok), (dialog, id) ->
        {

        });
        a.show();
        a.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getContext(), R.color.statusBarHome));
        a.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getContext(), R.color.statusBarHome));
    }

    @Override
    public void smaCommadOption(byte group, byte command, boolean enabled) {
        // Passes the command straight to the application's shared band manager; the two overloads
        // below do the same with a command object or with no argument.
        StartApplication.getMSmaManager().write(group, command, enabled);
    }

    @Override
    public void smaCommadOption(byte group, byte command, ISmaCmd cmd) {
        StartApplication.getMSmaManager().write(group, command, cmd);
    }

    @Override
    public void smaCommadOption(byte group, byte command) {
        StartApplication.getMSmaManager().write(group, command);
    }

    /**
     * Sends one profile change to the server and reports the result through the progress dialog
     * and toasts; each call builds a new Retrofit client on the DAO base URL with the Gson
     * converter and uses the user's client, uid and token.
     */
    public void updateUserData(String key, String value, String[] sports) {
        Call<User> call;
        // Gender goes to its own endpoint as an Integer map, so value must be a parseable integer
        // such as "1".
        if (key.equalsIgnoreCase("gender")) {
            Map<String, Integer> field = new HashMap<>();
            field.put(key, Integer.parseInt(value));
            IUser iUser = new Retrofit.Builder()
                    .baseUrl(Dao.getUrlBase())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(IUser.class);

            call = iUser
                    .updateUserGender(mUser.getClient(),
                            mUser.getUid(), mUser.getToken(), field);
        } else if (key.equalsIgnoreCase("sports")) {
            // The feed branch sends only the sports array; key and value are not included in the
            // body.
            userFeed.setSports(sports);
            IUser iUser = new Retrofit.Builder()
                    .baseUrl(Dao.getUrlBase())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(IUser.class);
            call = iUser
                    .updateUserFeed(mUser.getClient(),
                            mUser.getUid(), mUser.getToken(), userFeed);
        } else {
            // Every other key, such as weight, height or birthday, goes as a single string field
            // to the general update endpoint.
            Map<String, String> field = new HashMap<>();
            field.put(key, value);
            IUser iUser = new Retrofit.Builder()
                    .baseUrl(Dao.getUrlBase())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(IUser.class);

            call = iUser
                    .updateUser(mUser.getClient(),
                            mUser.getUid(), mUser.getToken(), field);
        }
        // Runs the request in the background; Retrofit delivers the reply to the main thread on
        // Android, where the dialogs and toasts below are handled.
        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                // Any response, including a non-2xx one, closes the progress dialog. Only a
                // successful one shows the confirmation toast, and only while the screen is
                // still shown; a non-2xx response shows no message.
                if (response.isSuccessful() && isAdded()) {
                    // Both progress helpers are called so that the dialog is closed whichever of
                    // them owns the one started for this edit.
                    closeProgress(false);
                    dismissProgress();
                    Toast.makeText(getContext(), getContext().getString(R.string.updated_data), Toast.LENGTH_SHORT).show();
                } else {
                    closeProgress(false);
                    dismissProgress();
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                // On network or conversion failure the progress dialog is always closed; the error
                // toast only appears while the fragment is attached, and the error is logged.
                closeProgress(false);
                dismissProgress();
                if (isAdded())
                    Toast.makeText(getContext(), getContext().getString(R.string.updated_data_error), Toast.LENGTH_SHORT).show();
                Log.e("Error", t.getMessage());
            }
        });
    }

    /**
     * Shows an indeterminate progress dialog that cannot be dismissed by back or by touching
     * outside, so it stays until code closes it; a blank message such as "  " trims to length 0
     * and the default message is used instead.
     */
    public static void openProgress(Context context, String title, String message) {
        mProgressDialog = ProgressDialog.show(context, title, message.trim().length() > 0 ? message : alertDefaultMessage, true);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }
}
