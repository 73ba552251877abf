/*
 * The calls that the t2 renderers and features write into a page: the forms and their actions
 * (ButtonActionRenderer, TableFormRenderer, TableQueryFormRenderer, TabularRenderer,
 * AbstractFeature.openForm) and the lists (TableListRenderer). The field domains are in
 * adsrt/domains.js.
 */

/**
 * A form of the page. form: its id, or the form itself; button: the action's button (nothing
 * here needs it); cancel: true for an action that leaves the form's values aside
 * (ButtonActionRenderer passes it for every action that is not a submit).
 */
function Form(form, button, cancel) {
    this.form = typeof form === 'string' ? $(document.getElementById(form)) : $(form);
    this.cancel = cancel;
}

/**
 * Posts the form with the given parameters (Z_ACTION, ...) set in it. An action that takes the
 * form's values first brings its fields' posted values up to date (adsrt/domains.js).
 */
Form.prototype.submit = function (params) {
    var form = this.form;
    $.each(params, function (name, value) {
        var input = form.find('input[name="' + name + '"]');
        if (!input.length) {
            input = $('<input type="hidden" />').attr('name', name).appendTo(form);
        }
        input.val(value);
    });
    if (!this.cancel && $.domain) {
        $.domain.update(form);
    }
    HTMLFormElement.prototype.submit.call(form[0]);
};

/** Puts the cursor in the form's first field that can be typed in. */
Form.prototype.focusOnFirstElement = function () {
    this.form.find('input, select, textarea').filter(':visible:enabled')
        .not('[readonly], [type=hidden], [type=button], [type=submit]').first().focus();
};

/** Sets the focus of a form written by TabularRenderer or AbstractFeature.openForm. */
$.setFormFocus = function (id) {
    new Form(id).focusOnFirstElement();
};

/** The feature that rendered the form: its name is "<service>_<feature>" (AutoCompleteFeature). */
Form.prototype.feature = function () {
    return (this.form.attr('name') || '').split('_')[1].toUpperCase();
};

/** Lists again, from the first page, ordered by the field (dir: asc or desc). */
$.changeOrderList = $.changeOrderMultirow = function (formId, field, dir) {
    var form = new Form(formId, null, true);
    form.submit({Z_ACTION: form.feature(), Z_ORDER: field + ' ' + dir, Z_OFFSET: 0});
};

/** The list of a ListFeature or GroupedListFeature, by the id of its form. */
function TableList(id) {
    this.form = $(document.getElementById(id));
}

/** Opens the record of a row in the feature that follows the list (VIEW, UPDATE). */
TableList.prototype.goToLink = function (feature, id) {
    new Form(this.form, null, true).submit({Z_ACTION: feature, A_ID: id});
};

/** From a grouped list, lists the records whose field has the row's value. */
TableList.prototype.backToList = function (field, value) {
    var params = {Z_ACTION: 'LIST', Z_GROUP_BY: '', Z_OFFSET: 0};
    params['Q_' + field] = value + '|=';
    this.form.find('input[name=Z_COUNT]').remove();
    new Form(this.form, null, true).submit(params);
};

/** Lists the records grouped by the field. */
TableList.prototype.groupBy = function (field) {
    var form = new Form(this.form, null, true);
    this.form.find('input[name=Z_COUNT]').remove();
    form.submit({Z_ACTION: form.feature(), Z_GROUP_BY: field, Z_OFFSET: 0});
};

/** Puts the focus on the first row's link, so the keys act on the list. */
TableList.prototype.focusOnTableFirstLink = function () {
    this.form.find('table tbody a').first().focus();
};

$(function () {
    // The action buttons act through their onclick: the button itself does not post the form
    // again (Enter in a field still clicks the first one).
    $(document).on('click', '.form-actions button', function (event) {
        event.preventDefault();
    });
    // The actions' keys (F3, ctrl+right, ...) also act while the cursor is in a field.
    if ($.hotkeys) {
        $.hotkeys.options.filterInputAcceptingElements = false;
        $.hotkeys.options.filterTextInputs = false;
    }
    // The error box's "x" and "+ Show Details" (ServletRuntime.getGeneralErrorMessages).
    $(document).on('click', 'a.close-notification', function (event) {
        event.preventDefault();
        $(this).closest('.notification').hide();
    });
    $(document).on('click', 'a.show-notification-details', function (event) {
        event.preventDefault();
        $(this).next('.notification-details').toggle();
    });
});
