/*
 * The field domains of a page: $.domain(el) (or jQuery.domain) takes an element of one field, or
 * a selector of it, as the Dom* classes, TableQueryFormRenderer and ServletInterface.passBackJs
 * call it. The ids are "<form id>-<field>-<part>[-<index>]" (AbstractField.getElementId): val is
 * the control whose value is posted; inp, date, time and chk are visible controls that feed a
 * hidden val; dar is the field's area, lar its label; qry is a query form's Q_<field> input,
 * "value|operator|value2..." (QueryFilter).
 */
(function ($) {

    var ID = /^(.+)-([a-z][a-z0-9_]*)(?:-(\d+))?$/;

    function Domain(el) {
        var m;
        this.el = $(el).first();
        m = ID.exec(this.el.attr('id') || '') || [];
        this.base = m[1];
        this.index = m[3] || '';
        this.form = this.el.closest('form');
    }

    /** "dd/mm/yyyy" (or a date picker's "d/m/yy") as "yyyy-mm-dd"; other text as it is. */
    function isoDate(text) {
        var m = /^\s*(\d{1,2})\/(\d{1,2})\/(\d{2}|\d{4})\s*$/.exec(text);
        if (!m) {
            return $.trim(text);
        }
        return (m[3].length === 2 ? '20' + m[3] : m[3]) + '-' + ('0' + m[2]).slice(-2) + '-' + ('0' + m[1]).slice(-2);
    }

    /** "yyyy-mm-dd[ time]" as "dd/mm/yyyy[ time]"; other text as it is. */
    function localDate(text) {
        var m = /^(\d{4})-(\d{2})-(\d{2})(.*)$/.exec(text);
        return m ? m[3] + '/' + m[2] + '/' + m[1] + m[4] : text;
    }

    function pad(n) {
        return ('0' + n).slice(-2);
    }

    Domain.prototype = {

        /** Another element of the same field: its part, of this index or the given one. */
        part: function (type, index) {
            var i = index === undefined ? this.index : index;
            return $(document.getElementById(this.base + '-' + type + (i ? '-' + i : '')));
        },

        /** The field's name, as the features know it. */
        name: function () {
            var qry = this.part('qry', '');
            return ((qry.length ? qry : this.part('val')).attr('name') || '').replace(/^[AQZ]_/, '');
        },

        /** The control that the user types in or picks from. */
        getInputControl: function () {
            var parts = ['inp', 'date', 'chk', 'val'], i, control;
            for (i = 0; i < parts.length; i++) {
                control = this.part(parts[i]);
                if (control.length) {
                    return control;
                }
            }
            return this.el;
        },

        /** Copies what the visible controls show into the value that is posted. */
        sync: function () {
            var val = this.part('val'), inp = this.part('inp'), date = this.part('date'),
                chk = this.part('chk'), boxes;
            if (inp.length) {
                if (inp.hasClass('adsrt-date')) {
                    val.val(isoDate(inp.val()));
                } else if (!inp.is('[type=password]')) {
                    val.val(inp.val());
                }
            } else if (date.length) {
                val.val(date.val() ? $.trim(isoDate(date.val()) + ' ' + this.part('time').val()) : '');
            } else if (chk.length) {
                val.val(chk.prop('checked') ? 'S' : 'N');
            } else {
                boxes = this.form.find('input:checkbox[id^="' + this.base + '-chk"]');
                if (boxes.length) {
                    val.val(boxes.filter(':checked').map(function () { return this.value; }).get().join(','));
                }
            }
        },

        /** Shows a value in the field, without running the rules. */
        put: function (value) {
            var inp = this.part('inp'), date = this.part('date'), chk = this.part('chk'),
                val = this.part('val'), text;
            value = value === null || value === undefined ? '' : String(value);
            val.val(value);
            if (inp.length && !inp.is('[type=password]')) {
                inp.val(inp.hasClass('adsrt-date') ? localDate(value) : value);
            }
            if (date.length) {
                text = localDate(value).split(' ');
                date.val(text[0]);
                this.part('time').val(text[1] || '');
            }
            if (chk.length) {
                chk.prop('checked', value === 'S' || value === '1' || value === 'Y');
            } else {
                text = val.is('select') ? val.find('option:selected').text() : this.getInputControl().val();
                this.part('dar').find('.display').text(text);
            }
        },

        /** Sets the field's value and runs what a change runs. */
        setValue: function (value) {
            this.put(value);
            this.onChange();
        },

        /**
         * After a change: in a query form, the field's Q_ value is written again; elsewhere the
         * form goes to the service's inference rules (InferenceRulesFeature) and the changes they
         * return are shown.
         */
        onChange: function () {
            var form = this.form, index = this.index, data;
            this.sync();
            if (this.part('qry', '').length) {
                this.query();
                return;
            }
            if (!form.length) {
                return;
            }
            data = $.grep(form.serializeArray(), function (p) {
                return p.name !== 'Z_ACTION';
            });
            data.push({name: 'Z_ACTION', value: 'irules'},
                      {name: 'Z_OACTION', value: form.find('input[name=Z_ACTION]').val() || ''});
            $.post(form.attr('action'), $.param(data), function (changes) {
                $.each(changes || {}, function (name, props) {
                    var field = $.domain(document.getElementById(
                        form.attr('id') + '-' + name.toLowerCase() + '-val' + (index ? '-' + index : '')));
                    if (field.base) {
                        field.change(props);
                    }
                });
            }, 'json');
        },

        /** Shows the properties that the inference rules changed (AbstractField.getChangeMap). */
        change: function (props) {
            var dar = this.part('dar'), lar = this.part('lar'), label, select, current;
            if ('value' in props) {
                this.put(props.value);
            }
            if ('label' in props) {
                label = lar.find('label');
                label.contents().filter(function () { return this.nodeType === 3; }).remove();
                label.append(document.createTextNode(props.label + (props.label && !/\?$/.test(props.label) ? ':' : '')));
            }
            if ('required' in props) {
                dar.toggleClass('required', props.required);
                lar.find('span.required').remove();
                if (props.required) {
                    lar.find('label').prepend('<span class="required" title="Campo obrigatório">*</span>');
                }
            }
            if ('editable' in props) {
                dar.find('.display').toggle(!props.editable);
                dar.find('.input').toggle(props.editable);
            }
            if ('hidden' in props) {
                lar.closest('td').toggle(!props.hidden);
                dar.closest('td').toggle(!props.hidden);
            }
            $.each({hint: 'description', prefix: 'prefix', suffix: 'suffix'}, function (key, css) {
                var el = dar.children('.' + css);
                if (key in props) {
                    if (!el.length) {
                        el = $(key === 'hint' ? '<div/>' : '<span/>').addClass(css);
                        if (key === 'suffix') {
                            dar.append(el);
                        } else {
                            dar.prepend(el);
                        }
                    }
                    el.text(props[key] || '');
                }
            });
            select = this.part('val');
            if ('options' in props && select.is('select')) {
                current = select.val();
                select.find('option[value!=""]').remove();
                $.each(props.options, function (value, meaning) {
                    $('<option/>').val(value).text(meaning).appendTo(select);
                });
                select.val(current);
            }
        },

        /** The value areas of a query field, one for each value of its operator. */
        areas: function (fields, separator) {
            var i, dar, last;
            if (fields === 9) {
                for (i = 1; this.part('dar', i).length; i++) {
                    last = i;
                }
                if (this.part('val', last).val() !== '') {
                    this.addArea(last + 1);
                }
            } else if (fields === 2 && !this.part('dar', 2).length) {
                this.addArea(2);
            }
            for (i = 1; (dar = this.part('dar', i)).length; i++) {
                dar.toggle(fields === 9 || i <= fields);
                dar.children('.separator').text(separator);
            }
        },

        /** Adds the i-th value area of a query field, an empty copy of the first. */
        addArea: function (i) {
            var area = this.part('dar', 1).clone();
            area.attr('id', this.base + '-dar-' + i).addClass('cloned');
            area.find('[id]').each(function () {
                this.id = this.id.replace(/-1$/, '-' + i);
            });
            area.find('input, select').val('').removeClass('hasDatepicker');
            area.find('.display').text('');
            if (!area.children('.separator').length) {
                area.prepend('<span class="separator"></span>');
            }
            this.part('dar', i - 1).after(area);
        },

        /** Writes the query field's Q_ value from its operator and its values. */
        query: function () {
            var op = this.part('op', 1).closest('.label-area').find('input.query-operation').val().split('|'),
                fields = parseInt(op[1], 10), values = [], i, value;
            if (fields === 9) {
                this.areas(9, op[2] || '');
            }
            for (i = 1; this.part('dar', i).length && (fields === 9 || i <= fields); i++) {
                value = this.part('val', i).val() || '';
                if (value !== '' || fields !== 9) {
                    values.push(value);
                }
            }
            values.splice(1, 0, op[0]);
            if (values.length === 1) {
                values.unshift('');
            }
            this.part('qry', '').val(values.join('|'));
        },

        /** Picks the query operator of a menu item of TableQueryFormRenderer. */
        makeOperation: function (label, operator, fields, separator) {
            var area = this.el.closest('.label-area');
            area.find('.operator-text a').text(label);
            area.find('input.query-operation').val(operator + '|' + fields + (separator ? '|' + separator : ''));
            this.areas(parseInt(fields, 10), separator);
            this.query();
        },

        parse: function () {
            this.onChange();
        },

        onKeyUp: function () {
            this.sync();
        },

        onClick: function () {
            this.sync();
        },

        // Called on focus and blur of every field; nothing in the pages asks more of them.
        onFocus: function () {
        },

        onBlur: function () {
        },

        showDatepicker: function () {
            var input = this.part('inp');
            if (!input.length) {
                input = this.part('date');
            }
            if (!input.hasClass('hasDatepicker')) {
                input.datepicker({dateFormat: 'dd/mm/yy'});
            }
            input.datepicker('show');
        },

        /** Fills a time field (and an empty date beside it) with the current time. */
        setNowTime: function () {
            var now = new Date(), time = this.part('time'), date = this.part('date');
            if (time.length) {
                if (!date.val()) {
                    date.val(pad(now.getDate()) + '/' + pad(now.getMonth() + 1) + '/' + now.getFullYear());
                }
                time.val(pad(now.getHours()) + ':' + pad(now.getMinutes()) + ':' + pad(now.getSeconds()));
            } else {
                this.part('val').val(pad(now.getHours()) + ':' + pad(now.getMinutes()));
            }
            this.onChange();
        },

        /** Offers the field's list of values (AutoCompleteFeature) as the user types. */
        setAutocomplete: function (length) {
            var domain = this, input = this.el;
            if (input.autocomplete('instance')) {
                return;
            }
            input.autocomplete({
                minLength: length,
                source: function (request, response) {
                    $.post(domain.form.attr('action'), {
                        Z_ACTION: 'AUTOCOMPLETE',
                        Z_FIELD: domain.name(),
                        Z_FORM_NAME: domain.form.attr('name'),
                        Z_AC_FIELD: request.term
                    }, function (data) {
                        response(data.items);
                    }, 'json').fail(function () {
                        response([]);
                    });
                }
            });
        },

        /** Opens the field's list of values; its passBack(value) sets the value here. */
        openLov: function () {
            var lov = window.open(this.el.attr('href'), 'lov', 'width=800,height=600,scrollbars=yes,resizable=yes');
            if (lov) {
                lov.focus();
            }
        },

        moveRight: function () {
            this.move(this.part('lft'), this.part('rgt'));
        },

        moveLeft: function () {
            this.move(this.part('rgt'), this.part('lft'));
        },

        moveUp: function () {
            this.part('rgt').find('option:selected').each(function () {
                $(this).insertBefore($(this).prev(':not(:selected)'));
            });
            this.selection();
        },

        moveDown: function () {
            $(this.part('rgt').find('option:selected').get().reverse()).each(function () {
                $(this).insertAfter($(this).next(':not(:selected)'));
            });
            this.selection();
        },

        /** Moves the chosen options of a DomSelectionBox from one list to the other. */
        move: function (from, to) {
            from.find('option:selected').appendTo(to);
            this.selection();
        },

        /** Writes a DomSelectionBox's lists into its posted values (right: val, left: A1_). */
        selection: function () {
            function values(select) {
                return select.find('option').map(function () { return this.value; }).get().join(',');
            }
            this.part('val').val(values(this.part('rgt')));
            this.form.find('input[name="A1_' + this.name() + '"]').val(values(this.part('lft')));
            this.onChange();
        }
    };

    $.domain = function (el) {
        return new Domain(el);
    };

    /**
     * Before a form is posted (Form.submit): the typed dates and numbers go into their hidden
     * values, and a query form's criteria into its Q_ inputs.
     */
    $.domain.update = function (form) {
        $(form).find('input').filter(function () {
            return /-(inp|date|time)(-\d+)?$/.test(this.id);
        }).each(function () {
            $.domain(this).sync();
        });
        $(form).find('input[id$="-qry"]').each(function () {
            $.domain(this).query();
        });
    };

})(jQuery);
