/*
 * Collects a guest's details in one of three modes chosen at launch: a box-office form and a
 * guest-data form both hand the entered details back to the calling screen as an Intent result,
 * and the default form saves a guest list entry through `EventApi`. `onCreate` reads the event id,
 * entry id and mode flags, loads the event from Realm, and builds the spinners only in the default
 * mode. Spinner choices are stored in index fields by `onItemSelected`. The submit button runs
 * `submitForm`, which validates the form and then either returns a result or confirms and calls
 * `saveGuest`. `saveGuest` in turn starts `AddGuestTask`. In guest-data mode, a postcode with no
 * chosen address first runs `AddressSearchTask`, then shows an address picker, and the user must
 * submit again.
 */
package com.velvira.velvira;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.squareup.picasso.Picasso;

import io.realm.Realm;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import core.AppSession;
import core.BaseActivity;

import app.api.EventApi;

import app.model.Booking;
import app.model.DateFormatter;
import app.model.Event;
import app.model.Guest;
import app.model.PatternUtil;
import app.model.Setting;
import app.model.Staff;
import app.model.TicketTier;

import me.grantland.widget.AutofitHelper;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import errors.ApiException;

/**
 * Handles both spinner selections and the date-of-birth picker callback itself, so the date
 * fragment can cast its host activity to this class.
 */
public class AddGuestActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, DatePickerDialog.OnDateSetListener {

    @Bind(R.id.main_form_layout)
    ScrollView mainLayout;
    @Bind(R.id.rootLayout)
    LinearLayout rootLayout;
    @Bind(R.id.textview_event_name)
    TextView textViewEventName;
    @Bind(R.id.textview_venue_name)
    TextView textViewVenueName;
    @Bind(R.id.textview_event_date)
    TextView textViewDate;

    @Bind(R.id.img_add_guest_header)
    ImageView imgAddGuestHeader;
    @Bind(R.id.add_guest_logo)
    ImageView addGuestLogo;

    @Bind(R.id.edittext_guest_forename)
    EditText guestForenameEditText;
    @Bind(R.id.edittext_guest_surname)
    EditText guestSurnameEditText;
    @Bind(R.id.edittext_guest_email)
    EditText guestEmailEditText;
    @Bind(R.id.edittext_guest_phone)
    EditText guestPhoneEditText;
    @Bind(R.id.edittext_guest_dob)
    EditText guestDateOfBirth;
    @Bind(R.id.edittext_guest_address)
    EditText guestAddress;
    @Bind(R.id.edittext_guest_postcode)
    EditText guestPostcode;
    @Bind(R.id.edittext_guest_notes)
    EditText notesEditText;

    /**
     * Looked up separately from the bound `guestDateOfBirth` (same id). Its tag holds the chosen
     * `Date`, and its text shows that date in a locale format.
     */
    private EditText dobField;

    @Bind(R.id.btn_add_guest)
    Button btnAddGuest;

    @Bind(R.id.spinner_extra_guests)
    Spinner spinnerExtraGuests;

    @Bind(R.id.spinner_tier)
    Spinner spinnerTiers;

    @Bind(R.id.spinner_treatment)
    Spinner spinnerTreatment;

    @Bind(R.id.guest_details_extra_guests)
    LinearLayout extraGuestsLayout;

    @Bind(R.id.guest_details_tiers)
    LinearLayout tiersLayout;

    @Bind(R.id.guest_details_treatments)
    LinearLayout treatmentsLayout;

    @Bind(R.id.guest_details_notes)
    LinearLayout notesLayout;

    @Bind(R.id.guest_details_dob)
    LinearLayout dobLayout;

    @Bind(R.id.guest_details_address)
    LinearLayout addressLayout;

    @Bind(R.id.guest_details_postcode)
    LinearLayout postcodeLayout;

    @Bind(R.id.layout_add_guest_titles)
    LinearLayout eventTitles;

    /**
     * Elements 0 to 4 are read as address lines one to three, town and county when the result is
     * built. While this is null in guest-data mode, submitting with a postcode starts an address
     * search instead of finishing.
     */
    private JSONArray selectedAddress;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private String eventId;
    private String listEntryId;
    private boolean isUpdate;
    private boolean isBoxOffice;
    private boolean isGuestData;

    private Realm realm;

    /**
     * Spinner position plus one, so "None" at position 0 is stored as 1. This value is saved as
     * the booking's total price and is read back as `totalPrice - 1` for the selection.
     */
    int extraGuestsIndex = 1;
    int tierIndex = 0;
    int treatmentIndex = 0;

    private String[] extraGuestsOptions;
    private Booking guest;

    private String[] tiers;
    private String[] tierValues;
    private String[] treatments;
    private boolean notesAvailable;
    private boolean treatmentsAvailable;
    private boolean emailRequired;
    private boolean mobileRequired;

    /**
     * Must run before any spinner selection is set, because it creates the three option arrays and
     * attaches this activity as the listener of each spinner.
     */
    private void setupSpinners(Event event) {
        loadSpinnerData(event);

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(this, R.layout.spinner_right, extraGuestsOptions);
        spinnerExtraGuests.setAdapter(spinnerArrayAdapter);

        spinnerExtraGuests.setOnItemSelectedListener(this);

        ArrayAdapter<String> tiersAdapter = new ArrayAdapter<>(this, R.layout.spinner_right, tiers);
        spinnerTiers.setAdapter(tiersAdapter);
        spinnerTiers.setOnItemSelectedListener(this);

        ArrayAdapter<String> treatmentsAdapter = new ArrayAdapter<>(this, R.layout.spinner_right, treatments);
        spinnerTreatment.setAdapter(treatmentsAdapter);
        spinnerTreatment.setOnItemSelectedListener(this);
    }

    /**
     * Measures how much of the window the visible frame leaves uncovered. For example, a root
     * height of 1920 with a visible frame of 1000 leaves a gap of 920, which is over the 400
     * threshold, so the submit button is hidden. The listener is added in `onResume` and removed
     * in `onPause`, so only one is attached at a time.
     */
    private void registerLayoutListener() {

        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                rootLayout.getWindowVisibleDisplayFrame(rect);
                int keyboardHeight = rootLayout.getRootView().getHeight() - (rect.bottom - rect.top);

                if (keyboardHeight > 400) { // the soft keyboard is probably showing
                    btnAddGuest.setVisibility(View.GONE);
                } else {
                    btnAddGuest.setVisibility(View.VISIBLE);
                }
            }
        };

        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Builds two parallel arrays from the event's tiers, with display labels for the spinner and
     * name values for saving. Spinner position i therefore saves `tierValues[i]`. An event with no
     * tiers leaves `tierValues` empty, which `onResume` reports before finishing the screen.
     */
    private void loadTiers(Event event) {
        ArrayList<String> tierList = new ArrayList<>();
        ArrayList<String> valueList = new ArrayList<>();

        for(TicketTier tier : event.getTiers()) {
            tierList.add(tier.getNameLabel());
            valueList.add(tier.getNameText());
        }

        tiers = tierList.toArray(new String[tierList.size()]);
        tierValues = valueList.toArray(new String[valueList.size()]);

    }

    /**
     * Starts from "No status" plus five treatment settings and drops the empty ones. The saved
     * treatment is the position in this filtered list, so which setting a position means depends
     * on which earlier settings are empty.
     */
    private void loadTreatments() {
        treatments = new String[] {"No status", Setting.findValue(getApplicationContext(), "Treatment1"),
                Setting.findValue(getApplicationContext(), "Treatment2"),
                Setting.findValue(getApplicationContext(), "Treatment3"),
                Setting.findValue(getApplicationContext(), "Treatment4"),
                Setting.findValue(getApplicationContext(), "Treatment5")
        };

        ArrayList<String> treatmentsFiltered = new ArrayList<>();
        for (String t : treatments) {
            if (!t.equals("")) treatmentsFiltered.add(t);
        }
        treatments = treatmentsFiltered.toArray(new String[treatmentsFiltered.size()]);
    }

    /**
     * Lists the first element of each address array as its label. Picking an entry stores the
     * whole array and fills the address field, but it does not resubmit the form.
     */
    private void showAddressPicker(final JSONArray addresses) {
        final AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
        builderSingle.setTitle("Select Address");

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_singlechoice);

        for (Object a : addresses) {
            JSONArray addr = (JSONArray) a;
            arrayAdapter.add((String) addr.get(0));
        }

        builderSingle.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                JSONArray address = (JSONArray) addresses.get(position);
                selectedAddress = address;
                showSelectedAddress();
            }
        });
        builderSingle.show();
    }

    private void showError(String message) {
        SweetAlertDialog dialog = new SweetAlertDialog(AddGuestActivity.this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Error")
                .setContentText(message)
                .setConfirmText("OK");

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Joins every element with ", ", including after the last one. For example, ["1 High St",
     * "Town"] becomes "1 High St, Town, ". The address row is then shown, since guest-data mode
     * starts with it hidden.
     */
    private void showSelectedAddress() {
        String address = "";

        for (Object o : selectedAddress) {
            address += o + ", ";
        }

        guestAddress.setText(address);
        addressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Checks run in a fixed order and stop at the first failure: forename, surname, email, then
     * phone. After that, the mode flags pick the outcome, and box-office mode wins over guest-data
     * mode.
     */
    private void submitForm() {
        String forename = guestForenameEditText.getText().toString();
        String surname = guestSurnameEditText.getText().toString();

        if (forename.equals("")) {
            showError("Please enter a forename.");
            return;
        }

        if (surname.equals("")) {
            showError("Please enter a surname.");
            return;
        }

        // When email is optional, the pattern is wrapped in an optional group so that an empty
        // field can pass. When email is required, the group must match.
        String emailExpression = emailRequired ? "([A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4})"
                : "([A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4})?$";

        if (!PatternUtil.matches(guestEmailEditText.getText().toString(), emailExpression)) {
            showError("Email address is invalid.");
            return;
        }

        // Only a length check runs here, so any seven or more characters pass. A phone number is
        // not checked at all when it is optional.
        if (mobileRequired && guestPhoneEditText.getText().toString().length() < 7) {
            showError("Valid phone number is required.");
            return;
        }

        if (isBoxOffice) {
            Intent dataIntent = new Intent();

            dataIntent.putExtra("firstname", forename);
            dataIntent.putExtra("lastname", surname);
            dataIntent.putExtra("email", guestEmailEditText.getText().toString());
            dataIntent.putExtra("phone", guestPhoneEditText.getText().toString());

            setResult(RESULT_OK, dataIntent);
            finish();
        } else if (isGuestData) {
            String postcode = guestPostcode.getText().toString();

            // The save only goes ahead once an address is chosen for a non-empty postcode. The
            // user's next submit finds `selectedAddress` set and passes this check.
            if (!postcode.equals("") && selectedAddress == null) {
                // we have to search for addresses, before allowing the save to complete
                new AddressSearchTask(postcode).execute();
                return;
            }

            Intent dataIntent = new Intent();

            dataIntent.putExtra("firstname", forename);
            dataIntent.putExtra("lastname", surname);
            dataIntent.putExtra("email", guestEmailEditText.getText().toString());
            dataIntent.putExtra("phone", guestPhoneEditText.getText().toString());

            // The tag is set only by `onDateSet`, so no "dob" extra is sent unless a date was
            // picked. The date is sent as yyyy-MM-dd, independent of the locale shown in the
            // field.
            if (dobField.getTag() != null) {
                String isoDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(dobField.getTag());
                dataIntent.putExtra("dob", isoDate);
            }

            if (selectedAddress != null) {
                dataIntent.putExtra("address1", (String) selectedAddress.get(0));
                dataIntent.putExtra("address2", (String) selectedAddress.get(1));
                dataIntent.putExtra("address3", (String) selectedAddress.get(2));
                dataIntent.putExtra("town", (String) selectedAddress.get(3));
                dataIntent.putExtra("county", (String) selectedAddress.get(4));
                dataIntent.putExtra("zip", postcode);
            }

            setResult(RESULT_OK, dataIntent);
            finish();
        } else {
            // show confirmation dialog and continue...
            String message = String.format("You are about to %s guest with name %s %s. Continue?", isUpdate ? "update this" : "add a", forename, surname);

            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Are you sure?")
                    .setContentText(message)
                    .setCancelText("Cancel")
                    .setConfirmText("Continue")
                    .showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();
                        }
                    })
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();
                            saveGuest();
                        }
                    })
                    .show();
        }
    }

    /**
     * For an update, `guest` is a Realm-managed booking, and Realm only allows managed objects to
     * be changed inside a write transaction. A new booking is not managed, so it needs no
     * transaction. Clearing `synced` marks the booking as changed before `AddGuestTask` sends it.
     */
    private void saveGuest() {
        Event.findEvent(this.realm, eventId);

        if (isUpdate) realm.beginTransaction();

        Guest guestDetails = guest.getGuest();
        guestDetails.assignForename(guestForenameEditText.getText().toString());
        guestDetails.assignSurname(guestSurnameEditText.getText().toString());
        guestDetails.assignEmail(guestEmailEditText.getText().toString());
        guestDetails.assignMobile(guestPhoneEditText.getText().toString());

        guest.setGuestLabel(Guest.getGuestDisplayName(guest.getGuest()));
        guest.setTotalPrice(extraGuestsIndex);
        // `tierIndex` is a position in `tierValues`, which `loadTiers` built in the same order as
        // the tier spinner's labels.
        guest.setEventTierId(tierValues[tierIndex]);
        guest.setTreatment("" + treatmentIndex);
        guest.setNotes(notesEditText.getText().toString());
        guest.synced = false;

        if (isUpdate) realm.commitTransaction();

        AddGuestTask task = new AddGuestTask();
        task.execute();
    }

    private void loadHeaderImage(Context ctx) {
        Picasso.with(ctx).load(R.drawable.head).fit().
                centerCrop().into(imgAddGuestHeader
        );
    }

    /**
     * The picker opens both on click and when the field gains focus, so the dialog appears however
     * the field becomes active.
     */
    private void setupDobPicker() {
        dobField = (EditText) findViewById(R.id.edittext_guest_dob);

        dobField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker();
            }
        });

        dobField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) showDatePicker();
            }
        });
    }

    /**
     * Offers as many options as the event's revenue rate. For example, a rate of 3 gives "None",
     * "+1" and "+2", and a rate of 0 or less gives no options.
     */
    private void loadExtraGuestOptions(Event event) {
        ArrayList<String> options = new ArrayList<>();

        for(int i = 0; i < event.getRevenueRate(); i++) {
            if (i == 0) {
                options.add("None");
            } else {
                options.add("+" + i);
            }
        }

        extraGuestsOptions = options.toArray(new String[options.size()]);
    }

    /**
     * Default mode hides the date-of-birth, address and postcode rows and marks the required
     * contact fields through their hints.
     */
    private void configureOptionalFields() {
        dobLayout.setVisibility(View.GONE);
        addressLayout.setVisibility(View.GONE);
        postcodeLayout.setVisibility(View.GONE);

        if (emailRequired) {
            guestEmailEditText.setHint("Required");
        }
        if (mobileRequired) {
            guestPhoneEditText.setHint("Required");
        }
    }

    /**
     * Prefills the form from the launching Intent. Note that the phone box is filled from the
     * "mobile" extra, while `submitForm` returns the number under "phone".
     */
    private void setupBoxOfficeForm() {
        extraGuestsLayout.setVisibility(View.GONE);
        tiersLayout.setVisibility(View.GONE);
        treatmentsLayout.setVisibility(View.GONE);
        notesLayout.setVisibility(View.GONE);

        guestForenameEditText.setText(getIntent().getStringExtra("firstname"));
        guestSurnameEditText.setText(getIntent().getStringExtra("lastname"));
        guestEmailEditText.setText(getIntent().getStringExtra("email"));
        guestPhoneEditText.setText(getIntent().getStringExtra("mobile"));
        btnAddGuest.setText("Save Details");
    }

    /**
     * Shows the date-of-birth and postcode rows, but leaves the address row hidden until an
     * address is picked.
     */
    private void setupGuestDataForm() {
        extraGuestsLayout.setVisibility(View.GONE);
        tiersLayout.setVisibility(View.GONE);
        treatmentsLayout.setVisibility(View.GONE);
        notesLayout.setVisibility(View.GONE);
        dobLayout.setVisibility(View.VISIBLE);
        addressLayout.setVisibility(View.GONE);
        postcodeLayout.setVisibility(View.VISIBLE);

        guestForenameEditText.setText(getIntent().getStringExtra("firstname"));
        guestSurnameEditText.setText(getIntent().getStringExtra("lastname"));
        guestEmailEditText.setText(getIntent().getStringExtra("email"));
        guestPhoneEditText.setText(getIntent().getStringExtra("mobile"));
        btnAddGuest.setText("Save Details");

        setupDobPicker();
    }

    /**
     * Requires `guest` to be set and the spinners to be built first. The tier position is found by
     * matching the booking's stored tier id against each tier's name value; if none matches,
     * `tierIndex` keeps its earlier value. The treatment is stored as a number string that gives
     * the spinner position directly.
     */
    private void populateExistingGuest(Event event) {
        Guest existingGuest = Guest.findByGuestId(realm, guest.getGuestId());

        guestForenameEditText.setText(existingGuest.getForename());
        guestSurnameEditText.setText(existingGuest.getSurname());

        extraGuestsIndex = (int) guest.getTotalPrice();
        guestEmailEditText.setText(existingGuest.getEmail());
        guestPhoneEditText.setText(existingGuest.getMobile());
        notesEditText.setText(guest.getNotes());

        String tier = guest.getEventTierId();

        int tierCount = 0;
        for (TicketTier t : event.getTiers()) {
            if (t.getNameText().equals(tier)) {
                tierIndex = tierCount;
                break;
            }

            tierCount++;
        }

        treatmentIndex = Integer.parseInt(guest.getTreatment());

        spinnerExtraGuests.setSelection(extraGuestsIndex - 1, false);
        spinnerTiers.setSelection(tierIndex);
        spinnerTreatment.setSelection(Integer.parseInt(guest.getTreatment()));
    }

    private void setupSubmitButton() {
        btnAddGuest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitForm();
            }
        });
    }

    /**
     * Opens on today's date minus 18 years. The result goes to the host activity's `onDateSet`, so
     * this fragment only works when hosted by `AddGuestActivity`.
     */
    public static class DatePickerFragment extends DialogFragment {
        public EditText targetField;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            return new DatePickerDialog(getActivity(), (AddGuestActivity) getActivity(), year - 18, month, day);
        }
    }

    private void loadSpinnerData(Event event) {
        loadExtraGuestOptions(event);
        loadTiers(event);
        loadTreatments();
    }

    public void showDatePicker() {
        DatePickerFragment date = new DatePickerFragment();
        date.targetField = dobField;
        date.show(getSupportFragmentManager(), "timePicker");
    }

    /**
     * Saved state is preferred over Intent extras, so a recreated screen keeps its mode and ids. A
     * non-null list entry id switches the screen to update mode and loads that booking. Otherwise,
     * a new unmanaged booking is made for the event.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_guest_form);

        ButterKnife.bind(this);

        if (savedInstanceState != null) {
            this.eventId = savedInstanceState.getString("event_id_restore");
            this.listEntryId = savedInstanceState.getString("list_id_restore");
            this.isBoxOffice = savedInstanceState.getBoolean("box_office_restore");
            this.isGuestData = savedInstanceState.getBoolean("guest_data_restore");
        } else {
            this.eventId = getIntent().getStringExtra(Event.EVENT_ID_KEY);
            this.listEntryId = getIntent().getStringExtra("ListEntryID");
            this.isGuestData = getIntent().getBooleanExtra("GUEST_DATA", false);
            this.isBoxOffice = getIntent().getBooleanExtra("BOX_OFFICE", false);
        }

        AppSession session = AppSession.getInstance(this);

        realm = AppSession.getRealm(this);
        Event event = Event.findEvent(realm, eventId);

        Staff loggedInStaff = session.getLoggedInStaff(this, realm);

        // Spinners are only built in default mode, so `tierValues` stays null in the other two
        // modes and `onResume` skips its empty-tier check.
        if (!isGuestData && !isBoxOffice) setupSpinners(event);

        if (listEntryId != null) {
            this.guest = Booking.findByListEntryId(realm, listEntryId);
            this.isUpdate = true;

            populateExistingGuest(event);

            btnAddGuest.setText("Update Guest");

            // Links the booking to the guest record looked up by its guest id. This changes a
            // managed object, so it has to happen inside a transaction.
            realm.beginTransaction();
            guest.setGuest(Guest.findByGuestId(realm, guest.getGuestId()));
            realm.commitTransaction();
        } else {
            guest = new Booking();
            guest.setEventId(eventId);
            guest.setGuest(new Guest());
            this.isUpdate = false;
        }

        AutofitHelper.create(textViewEventName);
        AutofitHelper.create(textViewVenueName);
        AutofitHelper.create(textViewDate);

        // With no event found, the logo is shown in place of the event name, venue and date.
        if (event != null) {
            textViewEventName.setText(event.getEventName());
            textViewEventName.setTypeface(BaseActivity.getTypeface(this));
            textViewVenueName.setText(event.getVenueRef().getName());
            textViewDate.setText(DateFormatter.formatDate(event.getStartDate()));
            addGuestLogo.setVisibility(View.GONE);
            eventTitles.setVisibility(View.VISIBLE);
        } else {
            addGuestLogo.setVisibility(View.VISIBLE);
            eventTitles.setVisibility(View.GONE);
        }

        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard(v);

                View view = getCurrentFocus();

                if(view != null) {
                    // Clear the focus for the current view
                    view.clearFocus();
                }
            }
        });

        // Each flag is true when its setting equals "Y", ignoring case, or when the logged-in
        // staff member's user level is above 1.
        notesAvailable = Setting.findValue(getApplicationContext(), "NotesAvailable").equalsIgnoreCase("Y") || (loggedInStaff != null && loggedInStaff.getUserLevel() > 1.0);
        treatmentsAvailable = Setting.findValue(getApplicationContext(), "TreatmentsAvailable").equalsIgnoreCase("Y") || (loggedInStaff != null && loggedInStaff.getUserLevel() > 1.0);
        emailRequired = Setting.findValue(getApplicationContext(), "AddGuestEmailRequired").equalsIgnoreCase("Y");
        mobileRequired = Setting.findValue(getApplicationContext(), "AddGuestMobileRequired").equalsIgnoreCase("Y");

        setupSubmitButton();
        loadHeaderImage(this);

        // Box-office mode is checked first, so it wins if both mode flags are set.
        if (isBoxOffice) {
            setupBoxOfficeForm();
        } else if (isGuestData) {
            setupGuestDataForm();
        } else {
            configureOptionalFields();
        }
    }

    /**
     * The month is zero-based here, as in `GregorianCalendar`, so it is passed through unchanged.
     * The `Date` is kept in the tag for the ISO value used on submit, and the text uses the short
     * locale format only for display.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar cal = new GregorianCalendar(year, monthOfYear, dayOfMonth);
        Date dob = cal.getTime();

        dobField.setTag(dob);
        dobField.setText(DateFormat.getDateInstance(DateFormat.SHORT).format(dob));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the Realm instance opened in `onCreate`; managed bookings and guests cannot be
        // used after this.
        realm.close();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // Each spinner is told apart by reference. Only the extra-guests position is shifted by
        // one, to match how `extraGuestsIndex` is stored.
        if (parent == spinnerExtraGuests) {
            extraGuestsIndex = pos + 1;
        } else if (parent == spinnerTreatment) {
            treatmentIndex = pos;
        } else if (parent == spinnerTiers) {
            tierIndex = pos;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        System.out.println("NOTHING SELECTED");
    }

    @Override
    public void onPause() {
        super.onPause();

        // Removes the keyboard listener that `onResume` added, so that resuming again does not
        // stack a second listener.
        if (layoutListener != null) {
            rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            layoutListener = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        registerLayoutListener();

        // Moves focus to a layout rather than a text field, so no text box holds focus when the
        // screen resumes. This also keeps a focused date field from opening the picker on its own.
        LinearLayout dummy = (LinearLayout) findViewById(R.id.add_guest_request_focus_layout);
        dummy.requestFocus();

        // Runs only when the tier spinner was built with no tiers. Confirming the dialog closes
        // the screen, because no tier value could be saved.
        if (tierValues != null && tierValues.length == 0) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("No guestlist available!")
                    .setContentText("No guestlist tiers set up for this event. Please check with a manager.")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();
                            AddGuestActivity.this.finish();
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Uses the same keys that `onCreate` reads back when the screen is recreated.
        savedInstanceState.putString("event_id_restore", eventId);
        savedInstanceState.putString("list_id_restore", listEntryId);
        savedInstanceState.putBoolean("box_office_restore", isBoxOffice);
        savedInstanceState.putBoolean("guest_data_restore", isGuestData);

        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * `onPreExecute` runs on the UI thread before the background work starts. It shows the
     * progress dialog and, for an update, records the list id, which `doInBackground` then sends
     * in place of the booking. The same dialog object is later switched to success or error.
     */
    private class AddGuestTask extends AsyncTask<String, String, String> {

        SweetAlertDialog progressDialog;
        String guestId;

        @Override
        protected String doInBackground(String... params) {
            if (isUpdate) {
                return EventApi.submitListEntry(getApplicationContext(), null, guestId, isUpdate);
            } else {
                return EventApi.submitListEntry(getApplicationContext(), guest, null, isUpdate);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Any reply other than "SUCCESS" (ignoring case) is shown as the error text. After an
            // error the screen stays open, so the user can try again.
            if (result.equalsIgnoreCase("SUCCESS")) {
                String message = ! isUpdate ? "Guest Added Successfully" : "Guest Updated Successfully";

                progressDialog.setTitleText("Success")
                        .setContentText(message)
                        .setConfirmText("OK")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // The screen closes only after the user confirms the success
                                // message.
                                progressDialog.dismiss();
                                AddGuestActivity.this.finish();
                            }
                        })
                        .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
            } else {
                progressDialog.setTitleText("Error")
                        .setContentText(result)
                        .setConfirmText("OK")
                        .setConfirmClickListener(null)
                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            String text = "";

            if (isUpdate) {
                this.guestId = guest.getListId();
                text = "Updating Guest";
            } else {
                text = "Adding Guest";
            }

            progressDialog = new SweetAlertDialog(AddGuestActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));

            progressDialog.setTitleText(text);
            progressDialog.setCancelable(false);
            progressDialog.show();

        }
    }

    /**
     * Looks up the postcode off the UI thread. An `ApiException` turns into a null response, which
     * `onPostExecute` reports.
     */
    private class AddressSearchTask extends AsyncTask<String, Void, JSONObject> {
        private String postcode;
        SweetAlertDialog progressDialog;

        public AddressSearchTask(String postcode) {
            this.postcode = postcode;
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            try {
                JSONObject response = EventApi.lookupAddressByPostcode(postcode);
                return response;
            } catch (ApiException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject response) {
            super.onPostExecute(response);

            String errorMessage = null;
            JSONArray addresses = null;

            // A failed lookup and an empty or missing "Addresses" array give different messages,
            // and the progress dialog becomes an error dialog in both cases.
            if (response == null) {
                errorMessage = "Couldn't retrieve addresses";
            } else {
                addresses = (JSONArray) response.get("Addresses");
            }

            if (errorMessage == null && (addresses == null || addresses.size() == 0)) {
                errorMessage = "No addresses found";
            }

            if (errorMessage != null) {
                progressDialog.setTitleText("Error")
                        .setContentText(errorMessage)
                        .setConfirmText("OK")
                        .setConfirmClickListener(null)
                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
            } else {
                // The progress dialog is dismissed before the picker opens, so the two dialogs are
                // not stacked.
                progressDialog.dismissWithAnimation();
                showAddressPicker(addresses);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Not cancelable, so the user cannot dismiss the progress dialog while the lookup is
            // still running.
            progressDialog = new SweetAlertDialog(AddGuestActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));

            progressDialog.setTitleText("Searching Addresses");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
